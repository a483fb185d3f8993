/*
 * Plain data holder for a list of InviteActiveItemData entries and an int prizeState.
 */
package com.bm001.ehome.fragment.workspace.invite.bean;

import java.util.List;

public class InviteActiveData {
    public List<InviteActiveItemData> prizeList;
    public int prizeState;
}
