/*
 * A label with an id and a text content string.
 */
package com.bm001.ehome.bean;

public class ClientClueLabel
{

    public String id;

    public String content;
}
