/*
 * Display and routing fields for one home app node; initialroute defaults to an empty string, and
 * other fields take Java defaults.
 */
package com.bm001.ehome.bean;

public class HomeAppItem
{

    public int id;

    public String label;

    public String path;

    public String initialroute = "";

    public boolean freeeFlag;

    public String icon;

    public String color;

    public String name;

    public String description;

    public boolean newFlag;

    public int messageSize;
}
