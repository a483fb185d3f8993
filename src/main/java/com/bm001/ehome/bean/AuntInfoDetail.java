/*
 * Personal details; text fields other than weight and height default to empty strings.
 */
package com.bm001.ehome.bean;

public class AuntInfoDetail
{

    public String weight;

    public String nativePlace = "";

    public String education = "";

    public String height;

    public String married = "";
}
