/*
 * Builds the contacts tab of the phone picker: an alphabetically grouped list of device contacts
 * that have phone numbers, a side letter bar that jumps to a group, and a tap that passes the
 * number and name to the picker callback. initViewConfig binds the views and asks the foreground
 * activity for READ_CONTACTS. initContactsData must be called separately; it loads, sorts and
 * groups the contacts on a pool thread, then attaches the adapter on the main thread. onTouch
 * depends on the list and layout manager that this load sets.
 */
package com.bm001.arena.android.action.selectPhone;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.selectPhone.bean.Contacts;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsHolder extends BaseHolder implements SlideView.OnTouchListener {

    private SlideView mSlideView;
    private RecyclerView mRecyclerView;
    private List<Contacts> mContactsList;
    private LinearLayoutManager linearLayoutManager;
    private SelectPhoneActivity.ISelectPhoneCallback mSelectPhoneCallback;

    public ContactsHolder(SelectPhoneActivity.ISelectPhoneCallback selectPhoneCallback) {
        mSelectPhoneCallback = selectPhoneCallback;
        // The callback is stored before initHolder(null) runs, so any setup started from there
        // already sees it.
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_phone_contacts;
    }

    @Override
    protected void initViewConfig() {
        mSlideView = (SlideView) findViewById(R.id.slide);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSlideView.setPromptBox((TextView) findViewById(R.id.tv_select_tag_box));
        mSlideView.setOnTouchListener(this);

        // Request code 100 identifies this request in the activity's permission result; the call
        // does not wait for the user's answer, and loading is left to initContactsData.
        ActivityCompat.requestPermissions(ArenaBaseActivity.getForegroundActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 100);
    }

    public void initContactsData() {

        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on a pool thread to keep the main thread free; the foreground
                // activity supplies the ContentResolver.
                List contactsList = getContactInformation(ArenaBaseActivity.getForegroundActivity());

                // The loop below inserts a header before the first contact and whenever the tag
                // differs from the previous contact, so each letter gets a single header only if
                // this ordering keeps equal tags together; for example, tags A, A, Z give header
                // A, two contacts, header Z, one contact.
                Collections.sort(contactsList);
                mContactsList = new ArrayList<>();
                Contacts previous = null;
                for (Contacts contacts : (List<Contacts>) contactsList) {
                    if (previous == null) {
                        mContactsList.add(new Contacts(contacts.tag));
                    } else if (!previous.tag.equals(contacts.tag)) {
                        mContactsList.add(new Contacts(contacts.tag));
                    }
                    mContactsList.add(contacts);
                    previous = contacts;
                }

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置适配器
                        RecyclerViewAdapter adapter = new RecyclerViewAdapter(mContactsList, mSelectPhoneCallback);
                        linearLayoutManager = new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity());
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setAdapter(adapter);

                    }
                });
            }
        });

    }


    public List getContactInformation(Activity context) {
        String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

        List contactsList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contacts contacts = new Contacts();

                String phone = cursor.getString(1);

                // Rows without a number are skipped because the picker returns a phone number, so
                // such contacts never get a row.
                if (TextUtils.isEmpty(phone)) continue;

                contacts.name = cursor.getString(0);

                if (!TextUtils.isEmpty(phone)) {
                    phone = phone.replace(" ", "");
                }

                contacts.phone = phone;
                // The tag comes from the pinyin of the first character of the name, so 张 falls
                // under Z and a name starting with a digit falls under #.
                contacts.tag = getSortKey(Pinyin.toPinyin(contacts.name.charAt(0)));

                contactsList.add(contacts);
            }

            cursor.close();
        }

        return contactsList;
    }

    public final String getSortKey(String sortKeyString) {
        // Only the first character counts, upper-cased; anything outside A to Z becomes the #
        // group, so "ZHANG" gives "Z" and "1" gives "#".
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else
            return "#";
    }


    /**
     * Before initContactsData finishes, mContactsList and linearLayoutManager are null and a touch
     * does nothing.
     */
    @Override
    public void onTouch(String letter) {
        if (mContactsList == null || linearLayoutManager == null) return;
        // 滚动到所选字母对应的分组标题
        for (int i = 0; i < mContactsList.size(); i++) {
            Contacts contacts = mContactsList.get(i);
            if (contacts.isTag && letter.equals(contacts.tag))
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
        }
    }

    private void moveToPosition(int position) {
        // position - firstItem turns an adapter position into an index among the attached
        // children, which is valid only between the first and last visible items; for example,
        // first visible 10 and target 13 give child 3, and scrolling by its top moves it to the
        // top edge.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void smoothMoveToPosition(int position) {
        // Uses the same three cases as moveToPosition but with animated scrolling; in the first
        // and last cases, smoothScrollToPosition may stop once the item is visible rather than at
        // the top.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }
}
