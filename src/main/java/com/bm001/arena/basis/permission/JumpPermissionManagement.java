/*
 * Opens the system details screen for this app's package, where its permissions can be changed.
 */
package com.bm001.arena.basis.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bm001.arena.util.UIUtils;

/**
 * 打开本App的系统权限设置页
 */
public class JumpPermissionManagement {
    public static void gotoPermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", UIUtils.getContext().getPackageName(), null));
        // The flag lets the start work when UIUtils.getContext returns a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
    }
}
