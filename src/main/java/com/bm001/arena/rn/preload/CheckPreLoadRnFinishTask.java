/*
 * Polls the preloader until the cached React root view for the configured module is marked
 * finished, and lets the preloader run the callback at that point. The constructor does the first
 * check at once; if it is not finished, it posts this task on the UI handler to run again 500 ms
 * later. Each run repeats the check and counts attempts. After the third run it may show a delayed
 * loading dialog, and on the sixth unfinished run it gives up and resets the preload. cancle()
 * sets the flag, closes the dialog and removes pending posts. It is reached from the dialog's
 * cancel action, from the reset callback or from the retry limit.
 */
package com.bm001.arena.rn.preload;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

/**
 * <pre>
 * 描述: 检查预加载RN是否完成任务
 * </pre>
 */
public class CheckPreLoadRnFinishTask implements Runnable
{

    /**
     * Handed to the preloader, which runs it once the module's view is ready; this task never
     * invokes it itself.
     */
    public Runnable mCallback;
    /**
     * Number of run() passes so far; the constructor's first check is not counted.
     */
    private long    mCheckSize;
    /**
     * Set by cancle(); run() reads it after its check to decide whether to reschedule or close the
     * dialog.
     */
    public boolean mCancle = false;
    private final boolean mNeedProgressDialog;
    private final boolean mNeedResetRnBundle;
    private final boolean mNeedDelayShowLoading;

    /**
     * The first check runs synchronously here, so the callback can fire before the constructor
     * returns.
     */
    public CheckPreLoadRnFinishTask(Runnable callback, boolean showLoading, boolean needDelayShowLoading, boolean needResetRnBundle)
    {
        this.mCallback = callback;
        this.mNeedProgressDialog = showLoading;
        this.mNeedResetRnBundle = needResetRnBundle;
        this.mNeedDelayShowLoading = needDelayShowLoading;
        LogRecord.getInstance().record("检查预加载RN是否完成任务--初始化");
        if (showLoading)
        {
            showLoadingDialog();
        }
        init();
    }

    public static CheckPreLoadRnFinishTask start(Runnable callback, boolean showLoading)
    {
        // Defaults to no delayed dialog with the reset check on, and returns the task so the
        // caller can cancel it later.
        return new CheckPreLoadRnFinishTask(callback, showLoading, false, true);
    }

    public static void start(Runnable callback, boolean showLoading, boolean needResetRnBundle)
    {
        // Returns nothing, so only the dialog's cancel action or the task's own limit can stop
        // this poll.
        new CheckPreLoadRnFinishTask(callback, showLoading, false, needResetRnBundle);
    }

    public static CheckPreLoadRnFinishTask start(Runnable callback, boolean showLoading, boolean needDelayShowLoading, boolean needResetRnBundle)
    {
        return new CheckPreLoadRnFinishTask(callback, showLoading, needDelayShowLoading, needResetRnBundle);
    }

    private void showLoadingDialog()
    {
        MessageManager.showProgressDialog("加载中...", false, new MyRunnable()
        {
            @Override
            public void run()
            {
                cancle();
            }
        });
    }

    private void init()
    {
        LogRecord.getInstance().record("检查预加载RN是否完成任务--开始检查");
        boolean checkFinish = ReactNativePreLoader.checkReactRootViewPreLoadFinish(ConfigConstant.getInstance().mRNModuleName,
                mNeedResetRnBundle, mCallback, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cancle();
                    }
                });
        // On an unfinished check, polling continues through run() in 500 ms. On success the
        // callback has already run inside the check, so only the dialog is closed.
        if (!checkFinish)
        {
            UIUtils.postDelayed(this, 500);
        }
        else if (mNeedProgressDialog)
        {
            MessageManager.closeProgressDialog();
        }
    }

    @Override
    public void run()
    {
        LogRecord.getInstance().record("检查预加载RN是否完成任务--开始检查");
        boolean checkFinish = ReactNativePreLoader.checkReactRootViewPreLoadFinish(ConfigConstant.getInstance().mRNModuleName,
                mNeedResetRnBundle, mCallback, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        LogRecord.getInstance().record("检查预加载RN是否完成任务--bundle文件被重置--取消执行");
                        UIUtils.showToastShort("请重新打开");
                        cancle();
                    }
                });
        // Drives both thresholds below; for example, the fourth run is the first where mCheckSize
        // > 3.
        mCheckSize++;
        // With delayed loading and no dialog from the start, the dialog is shown on every run from
        // the fourth on, roughly 2 s after the first check.
        if (mNeedDelayShowLoading && mCheckSize > 3 && !mNeedProgressDialog)
        {
            //延时显示
            showLoadingDialog();
        }
        // A cancel from the reset runnable during this check also lands here, which closes the
        // dialog when one was shown.
        if (!mCancle && !checkFinish)
        {
            LogRecord.getInstance().record("检查预加载RN是否完成任务--未完成重试");
            // The sixth unfinished run comes about 3 s after the first check; polling stops and
            // the preloaded view is rebuilt.
            if (mCheckSize >= 6)
            {
                LogRecord.getInstance().record("检查预加载RN是否完成任务--重试次数超过6次");
                UIUtils.showToastShort("请重新打开");
                cancle();
                RnApplication.getInstance().resetPreLoadRn();
            }
            else
            {
                UIUtils.postDelayed(CheckPreLoadRnFinishTask.this, 500);
            }
        }
        else
        {
            // Closes only a dialog this task may have opened: either the one shown from the start
            // or the delayed one once it has appeared.
            if (mNeedProgressDialog || (mNeedDelayShowLoading && mCheckSize > 3))
            {
                MessageManager.closeProgressDialog();
            }
        }
    }

    public void cancle()
    {
        LogRecord.getInstance().record("检查预加载RN是否完成任务--取消");
        mCancle = true;
        MessageManager.closeProgressDialog();
        // Removing queued posts stops future runs; a run already executing still finishes its
        // pass.
        UIUtils.removeCallbacks(this);
    }
}
