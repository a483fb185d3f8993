/*
 * Plain data holder of three public int fields: prizeInfoType, prizePrice and prizeTarget.
 */
package com.bm001.ehome.fragment.workspace.invite.bean;

public class InviteActiveInProgressItemData {
    public int prizeInfoType;
    public int prizePrice;
    public int prizeTarget;
}
