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
    private static final int REQUEST_CODE = 1;
    private PermissionBuilder mBuilder;

    public interface RequestCallback {
        void callback(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    static void request(FragmentActivity activity, PermissionBuilder builder, String[] permissions) {
        InvisibleFragment fragment = (InvisibleFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new InvisibleFragment();
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.mBuilder = builder;
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE && mBuilder != null) {
            PermissionBuilder builder = mBuilder;
            mBuilder = null;
            builder.onRequestResult();
        }
    }
}
