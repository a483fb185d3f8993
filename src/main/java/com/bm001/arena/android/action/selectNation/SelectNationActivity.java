/*
 * Lets the user pick a nation from an alphabetically grouped list and returns it to the caller as
 * JSON in the "nation" result extra. onCreate wires the back button and the side letter bar, then
 * calls initNationData. initNationData loads the list on a background thread from a JSON file in
 * the app's files directory, downloading and saving that file first when it is absent.
 * readFileText parses, sorts and groups the entries, then builds the adapter on the main thread.
 * onTouch needs the list and layout manager that this last step sets, so letter touches made
 * before it finishes do nothing.
 */
package com.bm001.arena.android.action.selectNation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.selectNation.bean.NationData;
import com.bm001.arena.android.action.selectPhone.SlideView;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * @Description 选择国家
 */
public class SelectNationActivity extends ArenaBaseActivity implements SlideView.OnTouchListener {
    /**
     * Public and non-final, so it can be reassigned before initNationData runs; it is read only
     * when no cached file exists yet.
     */
    public static String NATION_LIST_URL = "https://cdn.example/appimage/contryList.json";
    private SlideView mSlideView;
    private RecyclerView mRecyclerView;
    private List<NationData> mNationDataList;
    private LinearLayoutManager linearLayoutManager;


    /**
     * Receives the nation the user tapped; the adapter calls it from the row click listener.
     */
    public interface ISelectNationCallback {
        void selectNation(NationData nationData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nation);
        View back = findViewById(R.id.iv_page_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller sees a cancelled
                // pick with no data.
                setResult(0);
                finish();
            }
        });

        mSlideView = findViewById(R.id.slide);
        mRecyclerView = findViewById(R.id.recycler);
        mSlideView.setPromptBox((TextView) findViewById(R.id.tv_select_tag_box));
        mSlideView.setOnTouchListener(this);

        initNationData();
    }

    private void initNationData() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Once this file has been written, later openings of the screen read it and skip
                // the download.
                String s = UIUtils.getContext().getFilesDir().getPath() + File.separator + "contryList.json";

                File file = new File(s);

                if (file.exists()) {
                    readFileText(file);
                } else {
                    InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp(NATION_LIST_URL);
                    BufferedSink sink = null;
                    // complete becomes true only after writeAll succeeds, and it stays true only
                    // if close also succeeds; otherwise the file is deleted, so a partial download
                    // is never reused as the cache next time.
                    boolean complete = false;
                    try {
                        Source source = Okio.source(inputStream);
                        //写File
                        sink = Okio.buffer(Okio.sink(new File(s)));
                        sink.writeAll(source);
                        complete = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        // Any Throwable is caught so that a network or disk failure does not crash
                        // the pool thread; cleanup then happens in finally.
                        e.printStackTrace();
                    } finally {
                        if (sink != null)
                            try {
                                sink.close();
                            } catch (IOException e) {
                                complete = false;
                                e.printStackTrace();
                            }
                        if (!complete)
                            new File(s).delete();
                    }

                    // Runs whether or not the download succeeded; if the text read back is empty,
                    // readFileText does nothing and the list stays blank.
                    readFileText(new File(s));
                }

            }
        });
    }

    private void readFileText(File file) {
        String fileText = BasisToolFile.readFileText(file);

        if (!TextUtils.isEmpty(fileText)) {
            // Collections.sort is stable, so nations that share an initial keep their order from
            // the JSON.
            List<NationData> nationDataList = JSON.parseArray(fileText, NationData.class);
            Collections.sort(nationDataList);
            mNationDataList = new ArrayList<>();
            NationData previous = null;
            // A header is inserted before the first entry and again whenever the initial differs
            // from the previous entry; for example, sorted initials A, A, B give header A, A1, A2,
            // header B, B1.
            for (NationData nationData : nationDataList) {
                if (previous == null) {
                    mNationDataList.add(new NationData(nationData.cinitial));
                } else if (!previous.cinitial.equals(nationData.cinitial)) {
                    mNationDataList.add(new NationData(nationData.cinitial));
                }
                mNationDataList.add(nationData);
                previous = nationData;
            }

            // Views may only be touched on the main thread; setting linearLayoutManager here is
            // also what enables onTouch.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    //设置适配器
                    RecyclerViewAdapter adapter = new RecyclerViewAdapter(mNationDataList, new ISelectNationCallback() {
                        @Override
                        public void selectNation(NationData nationData) {
                            Intent intent = new Intent();
                            // The whole NationData is serialized, including id, name and cinitial,
                            // so the caller can parse it back into the same type.
                            intent.putExtra("nation", JSON.toJSONString(nationData));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    linearLayoutManager = new LinearLayoutManager(getForegroundActivity());
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(adapter);

                }
            });
        }
    }

    @Override
    public void onTouch(String letter) {
        // 滚动到所选字母对应的分组标题
        if (linearLayoutManager == null || mNationDataList == null) {
            return;
        }
        // Looks for the header whose initial equals the touched letter and scrolls it to the top
        // with zero offset; a letter with no group leaves the list where it is.
        for (int i = 0; i < mNationDataList.size(); i++) {
            NationData contacts = mNationDataList.get(i);
            if (contacts.isTag && letter.equals(contacts.cinitial)) {
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
            }
        }
    }

}
