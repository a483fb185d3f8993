/*
 * Builds one PermissionX request for the given permissions. A non-empty checkBeforeHint adds an
 * explanation dialog before the request, and a non-empty authorizationHint adds a dialog pointing
 * to system settings for denied permissions. The outcome is then mapped to successCallback or
 * refuseCallback, with a toast when no refusal handler is given.
 */
package com.bm001.arena.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.permissionx.ExplainReasonScopeCallback2;
import com.bm001.arena.permissionx.ForwardToSettingsScopeCallback;
import com.bm001.arena.permissionx.InvisibleFragment;
import com.bm001.arena.permissionx.PermissionBuilder;
import com.bm001.arena.permissionx.PermissionX;

import java.util.ArrayList;
import java.util.List;

public class PermissionTool {

    public static final int REQUESTPERMISSIONS_REQUEST_CODE = 1;


    public static void checkPermission(FragmentActivity activity, final String checkBeforeHint
            , final String authorizationHint, final Runnable successCallback, final Runnable refuseCallback, String... permissions)
    {
       PermissionBuilder permissionBuilder = PermissionX.init(activity)
                .permissions(permissions)
                ;
       if(!TextUtils.isEmpty(checkBeforeHint)) {
           permissionBuilder.explainReasonBeforeRequest();
           // Only the call made with beforeRequest true shows a dialog; other explanation calls
           // are ignored. The denied names are copied into a list because the dialog helper takes
           // a List, and the dialog gets a confirm label and an empty second label.
           permissionBuilder.onExplainRequestReason(new ExplainReasonScopeCallback2() {
               @Override
               public void callbcak(boolean beforeRequest, String... deniedList) {
                   if(beforeRequest) {
                       List<String> permissionsList = new ArrayList<>();
                       for(String item:deniedList) {
                           permissionsList.add(item);
                       }
                       showRequestReasonDialog(false, permissionsList, checkBeforeHint, "我已明白", "");
                   }
               }
           })
           ;
       }

       if(!TextUtils.isEmpty(authorizationHint)) {
           // Called with the permissions that must be enabled in system settings. The dialog
           // offers a go-to-authorize action and a cancel action.
           permissionBuilder.onForwardToSettings(new ForwardToSettingsScopeCallback() {
               @Override
               public void callbcak(String... deniedList) {
                   List<String> permissionsList = new ArrayList<>();
                   for(String item:deniedList) {
                       permissionsList.add(item);
                   }
                   showForwardToSettingsDialog(permissionsList, authorizationHint, "去授权", "取消");
               }
           })
           ;
       }

       permissionBuilder.request(new InvisibleFragment.RequestCallback() {

                   @Override
                   public void callback(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                       // Only a full grant runs successCallback; a partial grant counts as
                       // refusal. A null successCallback means a grant does nothing here.
                       if (allGranted) {
                           if(null != successCallback) {
                               successCallback.run();
                           }
                       } else {
                           if(null != refuseCallback) {
                               refuseCallback.run();
                           } else {
                               UIUtils.showToastShort("权限授权被拒绝");
                           }
                       }
                   }
               });

    }

}
