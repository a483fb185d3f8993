/*
 * Activity base that asks for the runtime permissions a subclass lists through needCheckPermission
 * or passes later to needAuthPermission. checkPermissionItem creates the checker and arms
 * isRequireCheck when the list is non-empty. autoCheckAuthPermissionResult consumes that flag
 * once, from onResume or right after needAuthPermission. It lets PermissionsChecker mark granted
 * items, then either asks the system for the rest or runs every item's callback.
 * onRequestPermissionsResult does the same callback pass when every requested permission was
 * granted.
 */
package com.bm001.arena.basis.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要验证权限时复写本类，使用权限：{@link #needAuthPermission(PermissionItem[])}
 */
public class PermissionsActivity extends AppCompatActivity {

    private static final String PACKAGE_URL_SCHEME = "package:";

    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    private PermissionItem[] mCheckPermissions;
    private boolean isRequireCheck; // 是否需要系统权限检测

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass list is read in onCreate only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCheckPermissions = needCheckPermission();
            checkPermissionItem();
        }
    }

    private void checkPermissionItem() {
        if (mCheckPermissions == null || mCheckPermissions.length == 0) {
            return;
        }
        // Creating the checker here lets autoCheckAuthPermissionResult use mPermissionsChecker
        // directly whenever the flag is armed.
        getPermissionsChecker();
        isRequireCheck = true;
    }

    private PermissionsChecker mPermissionsChecker;

    public PermissionsChecker getPermissionsChecker() {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        return mPermissionsChecker;
    }

    public void needAuthPermission(PermissionItem[] items) {
        mCheckPermissions = items;
        checkPermissionItem();
        // Checks immediately rather than waiting for the next onResume. The check clears the flag,
        // so onResume does not ask again.
        autoCheckAuthPermissionResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoCheckAuthPermissionResult();

    }

    private void autoCheckAuthPermissionResult() {

        // Each armed list is checked once. If the flag were not cleared, every onResume would
        // prompt again.
        if (isRequireCheck) {
            if (mPermissionsChecker.lacksPermissions(mCheckPermissions)) {
                requestPermissions(mCheckPermissions); // 请求权限
            } else {
                authPermissionEnd(false);
            }
            isRequireCheck = false;
        }
    }

    /**
     * 请求权限兼容低版本
     *
     * @param permissions 权限列表
     */
    private void requestPermissions(PermissionItem[] permissions) {
        // Sends only items not already marked auth by lacksPermissions. For example, with three
        // items of which one is granted, a two-element array is requested.
        List<String> notReadPs = new ArrayList<>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            PermissionItem p = permissions[i];
            if (p.auth) {
                continue;
            }
            notReadPs.add(p.permission);
        }
        String[] notReadPsArray = new String[notReadPs.size()];
        String[] array = notReadPs.toArray(notReadPsArray);
        ActivityCompat.requestPermissions(this, array, PERMISSION_REQUEST_CODE);
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // hasAllPermissionsGranted returns true for an empty result array. On success,
        // authPermissionEnd rechecks so the auth flags reflect the new grants before the callbacks
        // run.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = false;
            authPermissionEnd(false);
        } else {
            // 部分权限未被授予
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    /**
     * 含有全部的权限
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 汇总未授权权限的描述
     */
    private void showMissingPermissionDialog() {
        if (mCheckPermissions == null) {
            return;
        }
        // Collects one "-desc" line for each item that has a description and is not marked auth.
        String desc = "";
        for (int i = 0; i < mCheckPermissions.length; i++) {
            PermissionItem item = mCheckPermissions[i];
            if (!TextUtils.isEmpty(item.desc) && !item.auth) {
                desc = desc + "-" + item.desc + "\n";
            }
        }
    }

    /**
     * With showToast false, the checker runs again so items granted since the last check get auth
     * set before their callbacks. With true, a short notice is shown instead of the recheck. In
     * both cases every item then reports success or fail.
     */
    private void authPermissionEnd(boolean showToast) {
        if (showToast) {
            Toast.makeText(this,"某些功能可能会无法使用",Toast.LENGTH_SHORT).show();
        } else {
            PermissionsChecker mPermissionsChecker = getPermissionsChecker();
            mPermissionsChecker.lacksPermissions(mCheckPermissions);
        }
        if (mCheckPermissions != null) {
            for (PermissionItem p : mCheckPermissions) {
                p.doCallBack();
            }
        }
    }

    /**
     * Subclasses return the permissions to check at creation. Null or an empty array arms no
     * check.
     */
    protected PermissionItem[] needCheckPermission() {
        return null;
    }

    // 启动应用的设置
    private void startAppSettings() {
        // Arming the flag makes the next onResume, after the user returns from settings, check the
        // list again.
        isRequireCheck = true;
        JumpPermissionManagement.gotoPermissionSetting();
    }

}
