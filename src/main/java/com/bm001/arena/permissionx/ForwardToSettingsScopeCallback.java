/*
 * Receives the permissions denied for good. Inside callbcak, showForwardToSettingsDialog shows a
 * non-cancelable dialog whose positive button opens this app's settings page.
 */
package com.bm001.arena.permissionx;

import java.util.List;

/**
 * 权限被永久拒绝时，引导用户去系统设置里开启
 */
public abstract class ForwardToSettingsScopeCallback {
    PermissionBuilder mBuilder;

    public abstract void callbcak(String... deniedList);

    public void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText) {
        final PermissionBuilder builder = mBuilder;
        builder.showDialog(false, message, positiveText, negativeText, builder::forwardToSettings);
    }
}
