/*
 * Static entry point that starts a permission request chain by wrapping the given activity in a
 * new PermissionBuilder.
 */
package com.bm001.arena.permissionx;

import androidx.fragment.app.FragmentActivity;

/**
 * 运行时权限请求入口：PermissionX.init(activity).permissions(...).request(...)
 */
public class PermissionX {
    public static PermissionBuilder init(FragmentActivity activity) {
        return new PermissionBuilder(activity);
    }
}
