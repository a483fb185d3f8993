/*
 * Tests the phone picker against fake call-log and contacts providers, registered before each test
 * with both read permissions granted. The call-log tab lists calls and returns the number and name
 * of the picked call. The contacts tab, once the screen's permission request is answered, groups
 * contacts by pinyin initial and returns the picked contact. Numbers come back with their spaces
 * removed.
 */
package com.bm001.arena.android.action.selectPhone;

import static com.bm001.arena.android.action.ActionTests.find;
import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.arena.android.action.ActionTests.result;
import static com.bm001.arena.android.action.ActionTests.tapRow;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.tap;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.action.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SelectPhoneActivityTest {
    /**
     * Set before each test, so each test works on a freshly opened screen.
     */
    private SelectPhoneActivity mScreen;

    /** The phone's call log and contacts: rows in the column order the screen asks for. */
    static class Rows extends ContentProvider {
        /**
         * Every query returns these rows, whatever the URI, selection or sort order.
         */
        final Object[][] mRows;
        Rows(Object[]... rows) { mRows = rows; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // The cursor's columns are the projection the screen asks for, so each row's values
            // must follow that order. A row whose length differs from the projection makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : mRows) cursor.addRow(row);
            return cursor;
        }
        /**
         * Type lookups and writes return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void phoneData() {
        currentAppForRouter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // The first call is outgoing (type 2) and lasts 120 seconds, which the list shows as 呼出2分.
        // The second has no name and type 5, a rejected call in the platform's call-log types.
        ShadowContentResolver.registerProviderInternal("call_log", new Rows(
                new Object[]{"王芳", "138 0013 8000", "2", "1700000000000", "120"}, new Object[]{null, "021-5555", "5", "1700000000000", "0"}));
        // Each contact row holds a name and a number with spaces, under the contacts authority.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Rows(
                new Object[]{"张丽", "139 1111 2222"}, new Object[]{"李强", "137 3333 4444"}));
        // Opens the picker with request code 9998, so its result can be read back.
        mScreen = openRoute(ARouter.getInstance().build("/nativeAction/SelectPhone"), 9998);
    }

    @Test
    public void theCallLogShowsEachCallAndAPickReturnsItsNumber() {
        // The call list sits inside the pager's first page.
        RecyclerView calls = find(((ViewPager) mScreen.findViewById(R.id.vp_page_container)).getChildAt(0), RecyclerView.class);
        waitUntil(() -> calls.getChildCount() == 1);   // the rejected call (type 5) is left out
        assertEquals("呼出2分", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());

        tapRow(calls, 0);
        Intent picked = result(mScreen, Activity.RESULT_OK);
        // The number is returned with its spaces removed.
        assertEquals("13800138000", picked.getStringExtra("phone"));
        assertEquals("王芳", picked.getStringExtra("name"));
    }

    @Test
    public void contactsAreGroupedByPinyinInitialAndAPickReturnsNameAndPhone() {
        ViewPager pages = mScreen.findViewById(R.id.vp_page_container);
        // Tapping the 联系人 tab shows the contacts page. The screen's permission result is then
        // delivered by hand, with request code 100.
        tap(mScreen.findViewById(R.id.tl_1), "联系人");
        // the system answers the contacts request the page made
        mScreen.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView contacts = pages.getChildAt(1).findViewById(R.id.recycler);
        // Two contacts give four rows, with the L group before the Z group. 张丽's row is row 3.
        waitUntil(() -> contacts.getChildCount() == 4);
        assertEquals("L", ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("Z", ((TextView) contacts.getChildAt(2).findViewById(R.id.tv_tag)).getText().toString());

        contacts.getChildAt(3).findViewById(R.id.ll_name_container).performClick();
        Intent picked = result(mScreen, Activity.RESULT_OK);
        assertEquals("13911112222", picked.getStringExtra("phone"));
        assertEquals("张丽", picked.getStringExtra("name"));
    }
}
