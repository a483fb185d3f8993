/*
 * Holds one permission request: the list set by permissions(), the optional explain and settings
 * callbacks, and the final RequestCallback given to request. request finds the missing permissions
 * and then either finishes at once, hands them to the explain callback, or asks the system through
 * InvisibleFragment. onRequestResult then passes permanently denied ones to the settings callback
 * or finishes. Each step rechecks grant state through getDeniedList rather than trusting earlier
 * results, and finish reports allGranted along with the granted and denied lists.
 */
package com.bm001.arena.permissionx;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次权限请求：请求前说明、请求、被拒后引导去设置，最后回调结果
 */
public class PermissionBuilder {
    private final FragmentActivity mActivity;
    /**
     * Replaced wholesale by each call to permissions(); duplicates are kept, so a repeated name is
     * checked and reported twice.
     */
    private List<String> mPermissions = new ArrayList<>();
    private boolean mExplainReasonBeforeRequest;
    private ExplainReasonScopeCallback2 mExplainReasonCallback;
    private ForwardToSettingsScopeCallback mForwardToSettingsCallback;
    private InvisibleFragment.RequestCallback mRequestCallback;

    PermissionBuilder(FragmentActivity activity) {
        mActivity = activity;
    }

    public PermissionBuilder permissions(String... permissions) {
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public PermissionBuilder explainReasonBeforeRequest() {
        mExplainReasonBeforeRequest = true;
        return this;
    }

    public PermissionBuilder onExplainRequestReason(ExplainReasonScopeCallback2 callback) {
        mExplainReasonCallback = callback;
        return this;
    }

    public PermissionBuilder onForwardToSettings(ForwardToSettingsScopeCallback callback) {
        mForwardToSettingsCallback = callback;
        return this;
    }

    public void request(InvisibleFragment.RequestCallback callback) {
        mRequestCallback = callback;
        List<String> denied = getDeniedList();
        if (denied.isEmpty()) {
            finish();
        } else if (mExplainReasonBeforeRequest && mExplainReasonCallback != null) {
            mExplainReasonCallback.mBuilder = this;
            mExplainReasonCallback.callbcak(true, denied.toArray(new String[0]));
        } else {
            requestNow();
        }
    }

    void requestNow() {
        // Recomputes the missing list, so permissions granted while the explain dialog was open
        // are not asked for again.
        InvisibleFragment.request(mActivity, this, getDeniedList().toArray(new String[0]));
    }

    /**
     * 系统权限弹窗返回后：还有被永久拒绝的权限时引导去设置
     */
    void onRequestResult() {
        List<String> forever = new ArrayList<>();
        for (String permission : getDeniedList()) {
            // A denied permission whose rationale should not be shown is treated as denied for
            // good.
            if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                forever.add(permission);
            }
        }
        // Without a settings callback, permanent denials simply finish, with those permissions in
        // the denied list.
        if (!forever.isEmpty() && mForwardToSettingsCallback != null) {
            mForwardToSettingsCallback.mBuilder = this;
            mForwardToSettingsCallback.callbcak(forever.toArray(new String[0]));
        } else {
            finish();
        }
    }

    void forwardToSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.getPackageName(), null));
        mActivity.startActivity(intent);
        // Finishes right away, before the user comes back from settings, so the reported lists
        // reflect the state when settings were opened.
        finish();
    }

    void showDialog(boolean cancelable, String message, String positiveText, String negativeText, final Runnable positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, (dialog, which) -> positive.run());
        if (!TextUtils.isEmpty(negativeText)) {
            // The negative button is added only when its text is non-empty, and it reports the
            // current state.
            builder.setNegativeButton(negativeText, (dialog, which) -> finish());
        }
        builder.show();
    }

    private List<String> getDeniedList() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void finish() {
        List<String> denied = getDeniedList();
        // Example: asking for camera and location with only location missing gives allGranted
        // false, granted [camera] and denied [location].
        List<String> granted = new ArrayList<>(mPermissions);
        granted.removeAll(denied);
        if (mRequestCallback != null) {
            mRequestCallback.callback(denied.isEmpty(), granted, denied);
        }
    }
}
