/*
 * Root of the home app tree, as a list of top-level nodes.
 */
package com.bm001.ehome.bean;

import java.util.List;

public class HomeAppData
{

    public List<HomeApp> treeContainer;
}
