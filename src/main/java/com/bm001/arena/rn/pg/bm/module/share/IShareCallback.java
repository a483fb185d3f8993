/*
 * Receives the share button a user tapped; ShareBtnHolder calls it on click.
 */
package com.bm001.arena.rn.pg.bm.module.share;

public interface IShareCallback {
	void share(ShareBtnData shareBtnData);
}
