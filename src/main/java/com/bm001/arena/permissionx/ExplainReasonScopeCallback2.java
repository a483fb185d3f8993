/*
 * PermissionBuilder sets mBuilder and then calls callbcak with the denied permissions. Inside that
 * call, showRequestReasonDialog shows the builder's dialog, whose positive button asks the system
 * at once.
 */
package com.bm001.arena.permissionx;

import java.util.List;

/**
 * 请求权限前（beforeRequest）或被拒后，向用户说明原因
 */
public abstract class ExplainReasonScopeCallback2 {
    PermissionBuilder mBuilder;

    public abstract void callbcak(boolean beforeRequest, String... deniedList);

    /**
     * 说明框：点确认后发起请求
     */
    public void showRequestReasonDialog(boolean cancelable, List<String> permissions, String message, String positiveText, String negativeText) {
        final PermissionBuilder builder = mBuilder;
        builder.showDialog(cancelable, message, positiveText, negativeText, builder::requestNow);
    }
}
