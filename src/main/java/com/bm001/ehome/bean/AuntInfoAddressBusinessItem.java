/*
 * A numeric state and a sync error message, held by AuntInfo.businessItem.
 */
package com.bm001.ehome.bean;

public class AuntInfoAddressBusinessItem
{

    public int state;

    public String syncErrorMsg;
}
