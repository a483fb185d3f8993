/*
 * Drives the cover-picture button on the add-article screen through the permission flow. An
 * explaining dialog is confirmed, the system request is answered with a refusal, and the follow-up
 * dialog that points to the settings is dismissed, which should end in a refusal toast.
 */
package com.bm001.arena.util;

import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.action.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionToolTest {

    private static AlertDialog dialog(String message) {
        // Takes the latest dialog and checks its message, so the test fails at the step where an
        // unexpected prompt appears; the button to press is left to the caller.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void aPictureAskedForWithoutCameraAndStorageExplainsAsksAndOnRefusalPointsToTheSettings() {
        currentAppForRouter();
        // The route is opened through the router, so the screen comes from its route path and not
        // from a class named in the test.
        Activity screen = openRoute(ARouter.getInstance().build("/nativeAction/AddArticle"), 9999);
        screen.findViewById(R.id.btn_choose_cover).performClick();
        dialog("即将申请的权限是相册必须依赖的权限").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The permission request is posted after the dialog's click, so the looper must run before
        // the request can be read.
        ShadowLooper.idleMainLooper();

        // the system asks the user, who refuses for good
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // One denial per requested permission keeps the result array the same length as the
        // request.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        ShadowLooper.idleMainLooper();

        // Pressing the negative button on the settings prompt is what should lead to the refusal
        // toast checked next.
        dialog("本功能需要读写存储卡和相机权限").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("权限授权被拒绝", ShadowToast.getTextOfLatestToast());
    }
}
