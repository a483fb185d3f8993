/*
 * A Serializable holder for one message's settings: its kind, icon, title and text, text gravity,
 * and, for each of the OK and cancel buttons, an enabled flag, an action and a label, plus the
 * lock flag and a time limit. The three int constants are the same kind codes MessageManager
 * passes as messageType. All fields start at Java defaults except textGravity, which starts
 * centred.
 */
package com.bm001.arena.widget.message;

import android.view.Gravity;

import java.io.Serializable;

public class MessageParams implements Serializable {

	/**
	 * 1 is used for button dialogs, 2 for progress views, and 3 for timed messages with an icon
	 * and no buttons.
	 */
	public static final int DIALOG = 1;
	public static final int PROGRESS = 2;
	public static final int SINGLE_MESSAGE = 3;

	private int type;
	private int icon;
	private String title;
	private String message;

	/**
	 * Starts at Gravity.CENTER, unlike the other int fields, which start at 0.
	 */
	private int textGravity = Gravity.CENTER;

	private boolean enableOK;
	private MyRunnable okAction;
	private String okBtnValue;

	private boolean enableCancle;
	private MyRunnable cancleAction;
	private String cancleBtnValue;
	private boolean lockScreen;
	/**
	 * Left at 0 unless set; MessageManager passes 0 for every dialog.
	 */
	private long limitTime;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isEnableOK() {
		return enableOK;
	}

	public void setEnableOK(boolean enableOK) {
		this.enableOK = enableOK;
	}

	public MyRunnable getOkAction() {
		return okAction;
	}

	public void setOkAction(MyRunnable okAction) {
		this.okAction = okAction;
	}

	public String getOkBtnValue() {
		return okBtnValue;
	}

	public void setOkBtnValue(String okBtnValue) {
		this.okBtnValue = okBtnValue;
	}

	public boolean isEnableCancle() {
		return enableCancle;
	}

	public void setEnableCancle(boolean enableCancle) {
		this.enableCancle = enableCancle;
	}

	public MyRunnable getCancleAction() {
		return cancleAction;
	}

	public void setCancleAction(MyRunnable cancleAction) {
		this.cancleAction = cancleAction;
	}

	public String getCancleBtnValue() {
		return cancleBtnValue;
	}

	public void setCancleBtnValue(String cancleBtnValue) {
		this.cancleBtnValue = cancleBtnValue;
	}

	public boolean isLockScreen() {
		return lockScreen;
	}

	public void setLockScreen(boolean lockScreen) {
		this.lockScreen = lockScreen;
	}

	public long getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}

	public int getTextGravity() {
		return textGravity;
	}

	public void setTextGravity(int textGravity) {
		this.textGravity = textGravity;
	}
}
