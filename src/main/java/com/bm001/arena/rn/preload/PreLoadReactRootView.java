/*
 * A React root view for preloading that protects its own measurement. If super.onMeasure throws,
 * the call is retried once. If the retry also throws, the view falls back to default sizes and
 * reports the first exception to the crash reporter, once per view. handleError shows an exception
 * hint at most once per view. It does so only when the foreground activity is a
 * PreLoadReactActivity and the configured module's preload is marked finished.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.error.RNException;
import com.bm001.arena.rn.error.RNExceptionDialog;
import com.facebook.react.ReactRootView;
import com.tencent.bugly.crashreport.CrashReport;

public class PreLoadReactRootView extends ReactRootView
{

    /**
     * Once-per-view guards: the first for the error hint and the second for crash reporting from
     * onMeasure.
     */
    private boolean mShowHandleError, mErrorFlag;
    private double onMeasure;

    public PreLoadReactRootView(Context context)
    {
        super(context);
    }

    public PreLoadReactRootView(Context context, boolean supportSurface)
    {
        super(context, supportSurface);
    }

    public PreLoadReactRootView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PreLoadReactRootView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (Exception e)
        {
            // A second attempt is made before falling back, so a failure that does not repeat goes
            // unreported.
            try
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            catch (Exception e1)
            {
                // View.measure requires a measured size even when both attempts fail.
                setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
                // Only the first double failure in this view is reported; later ones just take the
                // fallback size.
                if (mErrorFlag)
                {
                    return;
                }
                mErrorFlag = true;
                CrashReport.postCatchedException(new RNException(e));
            }
        }
    }

    private void handleError()
    {
        if (mShowHandleError)
        {
            return;
        }
        mShowHandleError = true;

        Activity currentActivity = ArenaBaseActivity.getForegroundActivity();
        // The hint is skipped outside the preload activity and while the module's preload is still
        // unfinished.
        if (currentActivity instanceof PreLoadReactActivity)
        {
            ReactRootViewItem item = ReactNativePreLoader.getReactRootViewItem(ConfigConstant.getInstance().mRNModuleName);
            if (item != null && item.mPreLoadFinish)
            {
                RNExceptionDialog dialog = new RNExceptionDialog();
                dialog.showRNExceptionHint(true);
            }
        }
    }
}
