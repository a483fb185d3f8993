/*
 * Runs system permission requests for PermissionBuilder from a headless fragment found by tag in
 * the activity. request reuses a fragment that is already attached and asks at once, or adds a new
 * one and keeps the permissions until its onCreate. The result goes to the builder once;
 * grantResults is not passed on, because the builder rechecks each permission itself.
 */
package com.bm001.arena.permissionx;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * 无界面的Fragment，代为发起权限请求并接收结果
 */
public class InvisibleFragment extends Fragment {
    private static final String TAG = "InvisibleFragment";
    /**
     * Results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 1;
    private PermissionBuilder mBuilder;
    private String[] mPendingPermissions;

    public interface RequestCallback {
        void callback(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    static void request(FragmentActivity activity, PermissionBuilder builder, String[] permissions) {
        InvisibleFragment fragment = (InvisibleFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            // 可能正处在其他fragment的生命周期回调（事务执行中）里，不能commitNow：加入后在onCreate里发起请求
            fragment = new InvisibleFragment();
            fragment.mBuilder = builder;
            fragment.mPendingPermissions = permissions;
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            return;
        }
        fragment.mBuilder = builder;
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPendingPermissions != null) {
            requestPermissions(mPendingPermissions, REQUEST_CODE);
            mPendingPermissions = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE && mBuilder != null) {
            PermissionBuilder builder = mBuilder;
            // Cleared before the call so that one builder is told only once, even if it starts a
            // new request from inside onRequestResult.
            mBuilder = null;
            builder.onRequestResult();
        }
    }
}
