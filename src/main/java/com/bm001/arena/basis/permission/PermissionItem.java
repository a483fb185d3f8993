/*
 * Describes one runtime permission to check: its name, a text for a refusal, whether it is
 * required, and an auth flag that PermissionsChecker sets once the permission is found granted.
 * doCallBack reports the outcome through the callback: success when auth is set, fail otherwise.
 */
package com.bm001.arena.basis.permission;

import java.io.Serializable;

public class PermissionItem implements Serializable {
    //权限名称
    public String permission;
    //用户拒绝权限描述
    public String desc;
    /**
     * 改权限是否需要真实的可用
     */
    public boolean need;
    /**
     * 是否已经授权
     */
    public boolean auth;
    public PermissionCallBack callback;

    /**
     * @param permission 权限名称
     * @param desc       不被允许描述
     * @param need       权限是否需要真实的可用
     * @param callBack   权限请求结果的回调
     */
    public PermissionItem(String permission, String desc, boolean need, PermissionCallBack callBack) {
        this.permission = permission;
        this.desc = desc;
        this.need = need;
        this.callback = callBack;
    }

    /**
     * Wraps two Runnables in a callback. Either may be null, and then that outcome does nothing.
     */
    public PermissionItem(String permission, String desc, boolean need, Runnable succes, Runnable fail) {
        this.permission = permission;
        this.desc = desc;
        this.need = need;
        this.callback = new PermissionCallBack() {
            @Override
            public void success() {
                if (succes != null) {
                    succes.run();
                }
            }

            @Override
            public void fail() {
                if (fail != null) {
                    fail.run();
                }
            }
        };

    }


    /**
     * An item that no check has marked as granted reports fail.
     */
    public void doCallBack() {
        if (callback == null) {
            return;
        }
        if (auth) {
            callback.success();
        } else {
            callback.fail();
        }
    }

    /**
     * @param permission 权限名称
     * @param desc       不被允许描述
     */
    public PermissionItem(String permission, String desc) {
        this.permission = permission;
        this.desc = desc;
        // This form leaves callback null, so doCallBack ignores the item.
        this.need = true;
    }


}
