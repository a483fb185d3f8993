/*
 * Detail section of AuntDetail, carrying only the nativePlace string.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

public class AuntDetailDetail {
    public String nativePlace;
}
