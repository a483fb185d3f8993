/*
 * Lets the user pick a phone number from their call history or contacts and returns it to the
 * calling screen as an activity result. onCreate builds the screen and asks for call-log and
 * contacts permissions. When they are granted, initList creates the two pages, which share one
 * callback that leads to selectPhoneFinish. The back button instead finishes with RESULT_CANCELED.
 * The tab titles and the pager pages must stay in the same order, so tab 0 is call history and tab
 * 1 is contacts.
 */
package com.bm001.arena.android.action.selectPhone;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bm001.arena.android.action.R;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.PagerAdapter;
import com.bm001.arena.basis.holder.IViewHolder;
import com.bm001.arena.util.PermissionTool;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SelectPhoneActivity extends ArenaBaseActivity {

    /**
     * Request code that onRequestPermissionsResult checks before reloading contact data.
     */
    public static final int REQUESTPERMISSIONS_READ_CONTACTS = 100;
    public static final String PARAM_KEY_NAME = "name";
    public static final String PARAM_KEY_PHONE = "phone";
    /**
     * 联系人页面
     */
    private ContactsHolder mContactsHolder;
    /**
     * 通话记录页面
     */
    private CallHistoryHolder mCallHistoryHolder;
    /**
     * 全部页面
     */
    protected List<IViewHolder> mListPages;
    /**
     * 所有页面载体
     */
    private ViewPager mVpPageContainer;
    /**
     * 页面适配器
     */
    private PagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set inside a catch of any Throwable, so a failure here only
        // logs and the screen still opens.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_select_phone);
        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        SegmentTabLayout tabLayout_1 = findViewById(R.id.tl_1);
        String[] mTitles = {"通话记录", "联系人"};
        tabLayout_1.setTabData(mTitles);
        tabLayout_1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // The tab index is used directly as the pager index, and false switches pages
                // without the scroll animation.
                mVpPageContainer.setCurrentItem(i, false);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        // This is assigned after the tab listener is registered; the listener only reads it once a
        // tab is tapped.
        mVpPageContainer = findViewById(R.id.vp_page_container);

        PermissionTool.checkPermission(this, "即将申请的权限是必须依赖的权限", "本功能需要读取通话记录和联系人权限", new Runnable() {
            @Override
            public void run() {
                // Pages are only built when the permission check runs this first Runnable.
                initList();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        }, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
    }

    private void initList() {
        mListPages = new ArrayList<>(2);
        // Both holders get the same callback, so a pick from either page closes the screen the
        // same way.
        ISelectPhoneCallback callback = new ISelectPhoneCallback() {
            @Override
            public void selectPhone(String phone, String name) {
                selectPhoneFinish(phone, name);
            }
        };
        mCallHistoryHolder = new CallHistoryHolder(callback);
        mListPages.add(mCallHistoryHolder);
        mContactsHolder = new ContactsHolder(callback);
        mListPages.add(mContactsHolder);
        mAdapter = new PagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
    }

    /**
     * 在选择手机号后，直接关闭
     */
    public void selectPhoneFinish(String phone, String name) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_KEY_PHONE, phone);
        intent.putExtra(PARAM_KEY_NAME, name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled, and grantResults are not checked. Contacts reload only if
        // initList has already created the holder.
        switch (requestCode) {
            case REQUESTPERMISSIONS_READ_CONTACTS:
                if (mContactsHolder != null) {
                    mContactsHolder.initContactsData();
                }
                break;
        }
    }

    public interface ISelectPhoneCallback {
        void selectPhone(String phone, String name);
    }
}
