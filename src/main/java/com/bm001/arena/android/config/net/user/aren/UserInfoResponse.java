/*
 * Typed network response whose data payload is a UserInfo.
 */
package com.bm001.arena.android.config.net.user.aren;

import com.bm001.arena.android.config.net.ArenaNetwordResponseData;

public class UserInfoResponse extends ArenaNetwordResponseData<UserInfo> {
}
