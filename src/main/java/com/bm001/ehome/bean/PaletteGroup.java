/*
 * Deprecated named group of palette items, listed by MePageInfo.
 */
package com.bm001.ehome.bean;

import java.util.List;

@Deprecated
public class PaletteGroup
{

    public String name;

    public List<PaletteItem> paletteList;
}
