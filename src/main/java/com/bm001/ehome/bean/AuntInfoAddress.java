/*
 * Region names of a worker's address, held by AuntInfo.address.
 */
package com.bm001.ehome.bean;

public class AuntInfoAddress
{

    public String city;

    public String district;

    public String province;
}
