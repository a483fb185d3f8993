/*
 * Relative server paths, each starting with a slash, for querying the invite activity in progress
 * and its awards.
 */
package com.bm001.arena.android.config.net;

public class NetUrlConstant {

    public static class URL {

        /**
         * 查询进行中的邀请活动
         */
        public static final String HOME_GET_INVITE_ACTIVE_IN_PROGRESS = "/b/activity/queryAction";
        /**
         * 查询邀请活动的奖励
         */
        public static final String HOME_GET_INVITE_ACTIVE_AWARD = "/b/activity/prizedInfo";

    }

}
