/*
 * Tests runtime permission grants against the application context and records granted ones on
 * their PermissionItem. lacksPermissions returns true when at least one item is denied. As a side
 * effect it sets auth on each granted item and never clears it.
 */
package com.bm001.arena.basis.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * @Description:    权限检测
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context activity) {
        // Keeps the application context so the checker does not hold a reference to the activity.
        mContext = activity.getApplicationContext();
    }

    /**
     * @param permissions 权限数组
     * @return true表示部分没有权限
     */
    public boolean lacksPermissions(PermissionItem[] permissions) {
        // Becomes true at any denied item, and every item is still visited. A null array returns
        // false.
        boolean isAllAuth = false;
        if (permissions != null) {
            for (PermissionItem p : permissions) {
                if (lacksPermission(p.permission)) {
                    isAllAuth = true;
                } else {
                    p.auth = true;
                }
            }
        }
        return isAllAuth;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
