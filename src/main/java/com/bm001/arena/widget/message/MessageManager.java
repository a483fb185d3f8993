/*
 * Keeps at most one message view on screen at a time, stored in one shared static field, and sends
 * every dialog, progress and short-message request down one path that runs on the main thread. The
 * shorter overloads fill in defaults and call the full showDialog, which runs createDialogByShow
 * at once on the main thread or posts it there from other threads. createDialogByShow closes the
 * old view, builds and shows the new one, and stores it. Closing, back-key and progress calls all
 * act on that stored view and do nothing when it is null.
 */
package com.bm001.arena.widget.message;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;

public class MessageManager {

	/**
	 * Picks the icon in showMessage; a null value takes the else branch and gets the warning icon.
	 */
	public enum SingleMessageType {
		ERROR, SUCCESS, WARNING
	}

	/**
	 * The view currently shown, or null. createDialogByShow replaces it and doCloseMessage clears
	 * it; limitBack, the progress methods and closeCrrentDialog read it.
	 */
	public static MessageView mLastMessageView;

	// 配置 ：是否正对全屏幕进行显示dialog/progress
	public static boolean mFullScreenDialogOrProgress = true;

	/**
	 * Removes the container with id rl_system_msg_container from the foreground activity's decor
	 * view, and only when it is a RelativeLayout. Returns quietly when no activity is in front or
	 * it is finishing, and leaves mLastMessageView untouched.
	 */
	public static void removeCacheView() {
		Activity activity = ArenaBaseActivity.getForegroundActivity();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		FrameLayout localFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
		View view = localFrameLayout.findViewById(R.id.rl_system_msg_container);
		if ((view != null) && (view instanceof RelativeLayout)) {
			localFrameLayout.removeView(view);
		}
	}

	/**
	 * 如果显示了弹窗 拦截返回键
	 * 
	 * @return
	 */
	public static boolean limitBack() {
		// The stored view must exist and be showing; its lockScreen() answer then decides whether
		// back is consumed.
		if ((mLastMessageView != null) && mLastMessageView.isShowing()) {
			return mLastMessageView.lockScreen();
		}
		return false;
	}

	public static boolean isShowMessageView() {
		// True while any view is stored, even one no longer showing, unlike limitBack, which also
		// checks isShowing.
		return mLastMessageView != null;
	}

	/**
	 * Synchronized on the class, but the call runs on the caller's thread with no main-thread
	 * hand-off.
	 */
	public static synchronized void bootProgress(MessageView.MessageProgressType messageProgressType) {
		if (mLastMessageView != null) {
			mLastMessageView.bootProgress(messageProgressType);
		}
	}

	/**
	 * Passes straight through on the caller's thread, unlike updateProgress, which moves to the
	 * main thread.
	 */
	public static synchronized void updateProgressValue(float total, final float progress) {
		if (mLastMessageView != null) {
			mLastMessageView.updateProgressValue(total, progress);
		}
	}

	/**
	 * 更新进度，在主线程中执行
	 * 
	 * @param total
	 * @param progress
	 */
	public static synchronized void updateProgress(final float total, final float progress) {
		// Returning early avoids posting a task when nothing is shown.
		if (mLastMessageView == null) {
			return;
		}

		if (!UIUtils.isRunInMainThread()) {
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					// Checked again because the view may be closed and the field nulled between
					// posting and running.
					if (mLastMessageView != null) {
						mLastMessageView.updateProgress(total, progress);
					}
				}
			});
		} else {
			mLastMessageView.updateProgress(total, progress);
		}
	}

	/**
	 * Expects the main thread; showDialog arranges this. Note the order here is icon then type,
	 * while MessageView.newInstance takes type then icon.
	 */
	public static void createDialogByShow(int icon, int type, String title, String message, boolean enableOK,
			MyRunnable ok, String okValue, boolean enableCancle, MyRunnable cancle, String cancleValue,
			boolean lockScreen, long limitTime, int textGravity) {

		try {
			// Closing the old view first keeps only one message on screen.
			if (mLastMessageView != null) {
				mLastMessageView.close();
			}
			mLastMessageView = null;
			MessageView messageView = MessageView.newInstance(type, icon, title, message, enableOK, ok, okValue,
					enableCancle, cancle, cancleValue, lockScreen, limitTime, textGravity);
			// If newInstance returns null, nothing is shown and the field is left null.
			if (messageView != null) {
				messageView.show();
			}
			mLastMessageView = messageView;
		} catch (Throwable e) {
			if (LogUtils.LOG_DEBUG) {
				e.printStackTrace();
			}
			try {
				Toast.makeText(UIUtils.getContext(), message, Toast.LENGTH_SHORT).show();
			} catch (Throwable e1) {
				// ignore
			}
		}
	}

	public static void showDialog(final int messageType, final int icon, final String title, final String message,
			final boolean enableOK, final MyRunnable ok, final String okValue, final boolean enableCancle,
			final MyRunnable cancle, final String cancleValue, final boolean lockScreen, final long limitTime,
			final int textGravity) {
		// Example: a network thread calling showProgressDialog reaches the else branch, so the
		// view is built later in a posted Runnable and not at once.
		if (UIUtils.isRunInMainThread()) {
			createDialogByShow(icon, messageType, title, message, enableOK, ok, okValue, enableCancle, cancle,
					cancleValue, lockScreen, limitTime, textGravity);
		} else {
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					createDialogByShow(icon, messageType, title, message, enableOK, ok, okValue, enableCancle, cancle,
							cancleValue, lockScreen, limitTime, textGravity);
				}
			});
		}
	}

	public static void showDialogMessage(String message) {
		// No icon (0), a fixed title, the OK button only with no action, and the screen locked.
		showDialog(0, "友情提示", message, true, null);
	}

	public static void showDialog(final int icon, final String title, final String message, boolean lockScreen,
			final MyRunnable ok) {
		// OK is enabled with a null label, and cancel is disabled with an empty label.
		showDialog(icon, title, message, true, ok, null, false, null, "", lockScreen);
	}

	public static void showDialog(final int icon, final String title, final String message, final MyRunnable ok) {
		showDialog(icon, title, message, ok, null, false, null, null);
	}

	public static void showDialog(final int icon, final String title, final String message, final MyRunnable ok,
			final boolean enableCancel, final MyRunnable cancel) {
		showDialog(icon, title, message, ok, null, enableCancel, cancel, null);
	}

	public static void showDialog(final int icon, final String title, final String message, final MyRunnable ok,
			final String okValue, final boolean enableCancel, final MyRunnable cancel, final String cancelValue) {
		showDialog(icon, title, message, true, ok, okValue, enableCancel, cancel, cancelValue, false);
	}

	public static void showDialog(final int icon, final String title, final String message, final boolean enableOK,
			final MyRunnable ok, final String okValue, final boolean enableCancle, final MyRunnable cancle,
			final String cancleValue, final boolean lockScreen, int textGravity) {
		// Dialogs always pass limitTime 0; only progress and single messages pass a time.
		showDialog(MessageParams.DIALOG, icon, title, message, enableOK, ok, okValue, enableCancle, cancle, cancleValue,
				lockScreen, 0, textGravity);
	}

	/**
	 * 提示语居中对齐
	 */
	public static void showDialog(final int icon, final String title, final String message, final boolean enableOK,
			final MyRunnable ok, final String okValue, final boolean enableCancle, final MyRunnable cancle,
			final String cancleValue, final boolean lockScreen) {
		showDialog(MessageParams.DIALOG, icon, title, message, enableOK, ok, okValue, enableCancle, cancle, cancleValue,
				lockScreen, 0, Gravity.CENTER);
	}

	/**
	 * 默认提示语
	 */
	public static void showProgressDialog() {
		showProgressDialog("等一下下就好~");
	}

	/**
	 * 更换提示语
	 * 
	 * @param message
	 */
	public static void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	/**
	 * @param message
	 * @param lockScreen
	 *            锁屏
	 */
	public static void showProgressDialog(String message, boolean lockScreen) {
		// A progress view has no icon, no title, no buttons and no time limit.
		showDialog(MessageParams.PROGRESS, 0, "", message, false, null, "", false, null, "", lockScreen, 0,
				Gravity.NO_GRAVITY);
	}

	public static void showProgressDialog(String message, boolean lockScreen, MyRunnable cancle) {
		showDialog(MessageParams.PROGRESS, 0, "", message, false, null, "", false, cancle, "", lockScreen, 0,
				Gravity.NO_GRAVITY);

	}

	public static void showProgressDialog(String message, long limitTime) {
		// This overload always locks the screen and passes the caller's limitTime.
		showDialog(MessageParams.PROGRESS, 0, "", message, false, null, "", false, null, "", true, limitTime,
				Gravity.NO_GRAVITY);
	}

	public static void showMessage(final String message) {
		showMessage(message, SingleMessageType.WARNING);
	}

	public static void showMessage(final String message, SingleMessageType megType) {
		// Default time is 1500. Example: showMessage("x") becomes WARNING, then 1500, then
		// limitTime 1500 with the warning icon.
		showMessage(message, megType, 1500);
	}

	public static void showMessage(final String message, SingleMessageType megType, int time) {
		int icon;
		if (megType == SingleMessageType.ERROR) {
			icon = R.drawable.basis_message_fail_tip;
		} else if (megType == SingleMessageType.WARNING) {
			icon = R.drawable.basis_message_warning_tip;
		} else if (megType == SingleMessageType.SUCCESS) {
			icon = R.drawable.basis_message_success_tip;
		} else {
			icon = R.drawable.basis_message_warning_tip;
		}
		// The int time widens to the long limitTime; the message has no buttons and no lock.
		showDialog(MessageParams.SINGLE_MESSAGE, icon, "", message, false, null, "", false, null, "", false, time,
				Gravity.NO_GRAVITY);
	}

	public synchronized static void closeCrrentDialog() {
		if (mLastMessageView == null)
			return;
		// The synchronized lock guards only this check and the hand-off; the close itself may run
		// later on the main thread.
		if (UIUtils.isRunInMainThread()) {
			doCloseMessage();
		} else {
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					doCloseMessage();
				}
			});
		}
	}

	public static void doCloseMessage() {
		// Errors from close() are swallowed so that the field is always cleared below.
		try {
			if (mLastMessageView != null) {
				mLastMessageView.close();
			}
		} catch (Throwable e) {
		}
		mLastMessageView = null;
	}

	public static void closeProgressDialog() {
		// Closes whatever view is current, whether it is a progress view or a plain dialog.
		closeCrrentDialog();
	}

}
