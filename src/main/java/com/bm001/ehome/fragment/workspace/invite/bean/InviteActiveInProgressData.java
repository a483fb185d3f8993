/*
 * Plain data holder for an id, an int state and a list of InviteActiveInProgressItemData entries.
 */
package com.bm001.ehome.fragment.workspace.invite.bean;

import java.util.List;

public class InviteActiveInProgressData {
    public List<InviteActiveInProgressItemData> activityPrizeVO;
    public String id;
    public int state;
}
