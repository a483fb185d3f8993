/*
 * Business section of AuntDetail, carrying a single integer state.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

public class AuntDetailBusinessItem {
    public int state;
}
