/*
 * Handles a tapped share button itself, given its platform and button data.
 */
package com.bm001.arena.rn.pg.bm.module.share;

public interface IShareCustomHandle {
    void shareCustomHandle(String platform, ShareBtnData shareBtnData);
}
