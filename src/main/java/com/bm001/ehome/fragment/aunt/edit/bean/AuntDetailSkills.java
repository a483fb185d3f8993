/*
 * Skills section of AuntDetail, holding only the integer workingLife.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

public class AuntDetailSkills {
    public int workingLife;
}
