/*
 * A product name and id pair, listed in ClientClueInfo.productList.
 */
package com.bm001.ehome.bean;

public class ClientClueInfoProduct
{

    public String name;

    /**
     * 1:住家保姆,2:育儿嫂,3:月嫂,4:孕嫂,5:护工,6:钟点工,7:老人陪护
     */
    public String id;
}
