/*
 * Wraps a single free-text description, held by AuntInfo.description.
 */
package com.bm001.ehome.bean;

public class AuntInfoDescription
{
    public String description;
}
