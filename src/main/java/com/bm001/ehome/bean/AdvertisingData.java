/*
 * Holds one advertisement's public fields, and nextAdv links it to a following entry.
 */
package com.bm001.ehome.bean;

public class AdvertisingData
{

    public String topic = "";

    public String imageUrl;

    public String detailImage;

    public String linkUrl;

    public String linkType;

    public String id;

    public AdvertisingData nextAdv;
}
