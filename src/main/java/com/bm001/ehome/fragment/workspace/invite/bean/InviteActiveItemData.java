/*
 * Plain data holder of two int fields, count and page, and two strings.
 */
package com.bm001.ehome.fragment.workspace.invite.bean;

public class InviteActiveItemData {
    public int count;
    public String description;
    public String info;
    public int page;
}
