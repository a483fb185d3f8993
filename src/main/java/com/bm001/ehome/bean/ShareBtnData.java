/*
 * Share button entry whose fields are all set by its constructor; icon and type are ints.
 */
package com.bm001.ehome.bean;

public class ShareBtnData
{
    public int icon;
    public String name;
    public int type;
    public String desc;
    public boolean newFlag;

    /**
     * Copies all five arguments into the public fields in order, with no checks.
     */
    public ShareBtnData(int icon, String name, int type, String desc, boolean newFlag)
    {
        this.icon = icon;
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.newFlag = newFlag;
    }
}
