/*
 * Recursive tree node: tree holds this node's item, and children holds its subnodes.
 */
package com.bm001.ehome.bean;

import java.util.List;

public class HomeApp
{

    public List<HomeApp> children;

    public HomeAppItem tree;
}
