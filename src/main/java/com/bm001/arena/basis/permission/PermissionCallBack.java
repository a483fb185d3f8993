/*
 * Reports the outcome of a permission request through success or fail.
 */
package com.bm001.arena.basis.permission;

/**
 * 权限请求结果
 */
public interface PermissionCallBack {
    void success();

    void fail();
}
