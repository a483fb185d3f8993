/*
 * Shows this process's logcat output in a list, with level and keyword filtering, tag blocking,
 * clearing and saving to a file. A LogcatManager feeds onReceiveLog, which drops other processes
 * and blocked tags and posts a LogRunnable to the list view. The runnable stores each entry in
 * mLogData, the full capped buffer, and also in mLogcatInfoList, the filtered list the adapter
 * shows, when it passes the current filter. afterTextChanged rebuilds the shown list from mLogData
 * whenever the keyword or level changes. The keyword and level persist through LogcatConfig,
 * blocked tags persist in a text file, and the foreground activity's lifecycle pauses, resumes and
 * destroys capture.
 */
package com.bm001.arena.debug;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.application.ApplicationActivityLifecycle;
import com.bm001.arena.basis.application.IPageLifecycleListener;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.basis.pullrefresh.SpaceItemDecoration;
import com.bm001.arena.debug.logcat.LogcatConfig;
import com.bm001.arena.debug.logcat.LogcatInfo;
import com.bm001.arena.debug.logcat.LogcatManager;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Describe:debug日志管理界面
 */
public class DebugLogcatHolder extends BaseHolder implements TextWatcher, View.OnLongClickListener,
        View.OnClickListener, LogcatManager.Callback {
    /**
     * Name of the file, inside the Logcat external files folder, that stores blocked tags one per
     * line.
     */
    public static final String LOGCAT_TAG_FILTER_FILE = "logcat_tag_filter.txt";

    /**
     * Subfolder name under the app's external files directory, used both for the tag filter file
     * and for saved log files.
     */
    public static final String FILE_TYPE = "Logcat";

    private TextView mLevelView;
    private ImageView mSwitchView;
    private View mSaveView;
    private View mCleanView;
    private View mDownView;
    private EditText mSearchView;
    private View mEmptyView;

    private RecyclerView mListView;
    private RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Labels for the level picker; position 0 to 4 maps to V, D, I, W, E in onSelect, and the
     * first letter of each label is what the level button shows.
     */
    public static final String[] ARRAY_LOG_LEVEL = {"Verbose", "Debug", "Info", "Warn", "Error"};
    private LogcatManager mLogcatManager;
    /** 对应列表的数据 */
    private List<LogcatInfo> mLogcatInfoList;
    /** 所有的日志 */
    private List<LogcatInfo> mLogData;
    /** 搜索关键字 */
    private String mKeyword;
    /** 日志级别 V D I W E 默认V */
    private String mLogLevel = "V";
    /** tag过滤器 */
    private final List<String> mTagFilter = new ArrayList<>();
    private final DebugConsoleHolder mDebugConsoleHolder;

    public DebugLogcatHolder(DebugConsoleHolder debugConsoleHolder) {
        mDebugConsoleHolder = debugConsoleHolder;
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.logcat_window_logcat;
    }

    @Override
    protected void initViewConfig() {
        mLogData = new ArrayList<>();

        mSwitchView = (ImageView) findViewById(R.id.iv_log_switch);
        mSaveView = findViewById(R.id.iv_log_save);
        mLevelView = (TextView) findViewById(R.id.tv_log_level);
        mSearchView = (EditText) findViewById(R.id.et_log_search);
        mEmptyView = findViewById(R.id.iv_log_empty);
        mCleanView = findViewById(R.id.iv_log_clean);
        mListView = (RecyclerView) findViewById(R.id.lv_log_list);
        // Creates mLogcatInfoList and the adapter; this must run before the saved search text is
        // restored below, because setText fires afterTextChanged, which clears and refills that
        // list and notifies the adapter.
        initList();
        mDownView = findViewById(R.id.ib_log_down);
        //初始化Logcat状态
        mSwitchView.setTag(true);
        // The switch view's tag holds the running flag, set to true just above; a click pauses
        // capture with a toast when running, otherwise resumes it, then flips the flag.
        mSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isStart = (Boolean) mSwitchView.getTag();
                if (isStart) {
                    toast(R.string.logcat_capture_pause);
                    mLogcatManager.pause();
                } else {
                    mLogcatManager.resume();
                }
                mSwitchView.setTag(!isStart);
            }
        });
        // The watcher is added before setText so restoring the saved keyword applies the filter
        // once right away.
        mSearchView.addTextChangedListener(this);
        //记住上次搜索的内容
        String logcatText = LogcatConfig.getLogcatText();
        mSearchView.setText(logcatText);
        //记住上次选择的日志级别
        String logcatLevel = LogcatConfig.getLogcatLevel();
        // If the saved level is V, which is also the field's initial value, setLogLevel returns at
        // once, so the button keeps its layout text and the filtering done by setText stands.
        setLogLevel(logcatLevel);
        //绑定监听
        //长按会有toast提示
        mSaveView.setOnClickListener(this);
        // Short clicks go to onClick and long clicks to onLongClick; both dispatch by comparing
        // the view against the stored fields.
        mLevelView.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mCleanView.setOnClickListener(this);
        mDownView.setOnClickListener(this);
        mSaveView.setOnLongClickListener(this);
        mSwitchView.setOnLongClickListener(this);
        mLevelView.setOnLongClickListener(this);
        mCleanView.setOnLongClickListener(this);
        //开始日志监听
        mLogcatManager = new LogcatManager();
        // Capture starts only after the list, adapter and filter watcher exist, since received
        // entries are posted straight into the list through onReceiveLog.
        mLogcatManager.start(this);
        //延迟滚动到最后一条日志
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after setup; the size check keeps an empty list from scrolling
                // to position -1.
                if (mLogcatInfoList.size() != 0) {
                    mListView.scrollToPosition(mLogcatInfoList.size() - 1);
                }
            }
        }, 1000);
        //读取已屏蔽的Log标签
        initFilter();
        //监听页面生命周期 暂停或者开启监听 销毁
        ApplicationActivityLifecycle.callRegisterPageLifecycleListener(
                ArenaBaseActivity.getForegroundActivity(), new IPageLifecycleListener() {
                    // Capture follows the activity that is in the foreground at setup: resume
                    // restarts it, pause suspends it, destroy shuts the manager down.
                    @Override
                    public void onActivityResumed(Activity activity) {
                        mLogcatManager.resume();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        mLogcatManager.pause();
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        mLogcatManager.destroy();
                    }
                });
    }

    private void initList() {
        // Vertical list built with the current foreground activity as its context.
        mListView.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity()));
        //实例化adapter
        mLogcatInfoList = new ArrayList<>(500);
        // The adapter is given this list object; every change below mutates mLogcatInfoList in
        // place and then calls notifyDataSetChanged, and no other list is ever passed to the
        // adapter, which is why the cast to ArrayList works.
        mRecyclerViewAdapter = new RecyclerViewAdapter((ArrayList<LogcatInfo>) mLogcatInfoList, false, null
                , 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each row holder receives this page, whose public removeItem, addFilter and
                // getKeywork methods are available to it.
                BaseViewHolder<LogcatInfo> viewHolder = new DebugLogcatItemHolder(parent,
                        DebugLogcatHolder.this);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                // No custom item type is used, so there is no custom holder to return.
                return null;
            }
        };
        //list之间的间隔
        mListView.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 1, -1,
                UIUtils.getDip10() / 10, 0, false));
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mRecyclerViewAdapter);
    }

    @Override
    public void onReceiveLog(LogcatInfo log) {
        //只保留本进程的log数据
        if (Integer.parseInt(log.getPid()) != android.os.Process.myPid()) {
            return;
        }
        // Entries whose tag is blocked are dropped; accepted ones are posted to the list view, so
        // LogRunnable runs on the UI thread where the lists and adapter are changed.
        if (!mTagFilter.contains(log.getTag())) {
            mListView.post(new LogRunnable(log));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mSwitchView) {
            toast(R.string.logcat_capture);
        } else if (v == mSaveView) {
            toast(R.string.logcat_save);
        } else if (v == mLevelView) {
            toast(R.string.logcat_level);
        } else if (v == mCleanView) {
            toast(R.string.logcat_empty);
        }
        // Returning true consumes the long press, so the view's click action does not also fire
        // after the toast.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mSaveView) {
            saveLogToFile();
        } else if (v == mLevelView) {
            // The popup keeps its instance on dismiss and lists ARRAY_LOG_LEVEL; the chosen
            // position maps to a level letter, for example Warn at position 3 sets W.
            new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                    .isDestroyOnDismiss(false)
                    .asCenterList("请选日志级别", ARRAY_LOG_LEVEL, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            switch (position) {
                                case 0: {
                                    setLogLevel("V");
                                    break;
                                }
                                case 1: {
                                    setLogLevel("D");
                                    break;
                                }
                                case 2: {
                                    setLogLevel("I");
                                    break;
                                }
                                case 3: {
                                    setLogLevel("W");
                                    break;
                                }
                                case 4: {
                                    setLogLevel("E");
                                    break;
                                }
                            }
                        }
                    }).show();
        } else if (v == mEmptyView) {
            // Clearing the text fires afterTextChanged, which rebuilds the list with only the
            // level filter and hides this clear icon.
            mSearchView.setText("");
        } else if (v == mCleanView) {
            // Clears the manager's buffer and the shown list; mLogData is left as it is.
            mLogcatManager.clear();
            mLogcatInfoList.clear();
            mRecyclerViewAdapter.notifyDataSetChanged();
        } else if (v == mDownView) {
            if (mLogcatInfoList.size() != 0) {
                // The size check avoids scrolling to -1 on an empty list.
                mListView.smoothScrollToPosition(mLogcatInfoList.size() - 1);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed keyword is both applied here and saved, so the next setup restores it into
        // the search box.
        mKeyword = s.toString().trim();
        LogcatConfig.setLogcatText(mKeyword);
        mLogcatInfoList.clear();
        // Rebuilds the shown list from every stored entry. For example, with level W and keyword
        // net, a W entry tagged network is kept, while a D entry with the same tag is not.
        for (int i = 0, n = mLogData.size(); i < n; i++) {
            LogcatInfo log = mLogData.get(i);
            // Level filtering is an exact match, not a minimum: choosing W shows only W entries
            // and hides E; V shows everything.
            if ("V".equals(mLogLevel) || log.getLevel().equals(mLogLevel)) {
                if ("".equals(mKeyword)) {
                    mLogcatInfoList.add(log);
                } else if (log.getLog().contains(mKeyword) || log.getTag().contains(mKeyword)) {
                    mLogcatInfoList.add(log);
                }
            }
        }
        mRecyclerViewAdapter.notifyDataSetChanged();
        mListView.scrollToPosition(mLogcatInfoList.size() - 1);
        // The clear icon is visible only while a non-empty keyword is set.
        mEmptyView.setVisibility("".equals(mKeyword) ? View.GONE : View.VISIBLE);
    }

    private void setLogLevel(String logLevel) {
        // An unchanged level returns early, skipping both the saved setting, the refilter and the
        // button text update.
        if (logLevel.equals(mLogLevel)) {
            return;
        }
        mLogLevel = logLevel;
        LogcatConfig.setLogcatLevel(logLevel);
        // Reapplies the current search text so the list reflects the new level at once.
        afterTextChanged(mSearchView.getText());
        // The button shows the first letter of the matching label, for example Warn gives W; a
        // letter outside V, D, I, W, E leaves the text unchanged.
        switch (logLevel) {
            case "V": {
                mLevelView.setText(ARRAY_LOG_LEVEL[0].substring(0, 1).toUpperCase());
                break;
            }
            case "D": {
                mLevelView.setText(ARRAY_LOG_LEVEL[1].substring(0, 1).toUpperCase());
                break;
            }
            case "I": {
                mLevelView.setText(ARRAY_LOG_LEVEL[2].substring(0, 1).toUpperCase());
                break;
            }
            case "W": {
                mLevelView.setText(ARRAY_LOG_LEVEL[3].substring(0, 1).toUpperCase());
                break;
            }
            case "E": {
                mLevelView.setText(ARRAY_LOG_LEVEL[4].substring(0, 1).toUpperCase());
                break;
            }
        }
    }

    /**
     * Removes the row at the given position from both lists; the position must be valid for
     * mLogcatInfoList, and remove on mLogData uses equals and drops the first match.
     */
    public void removeItem(int position) {
        mLogData.remove(mLogcatInfoList.get(position));
        mLogcatInfoList.remove(position);
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the trimmed keyword from the most recent afterTextChanged run.
     */
    public String getKeywork() {
        return mKeyword;
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    public void refreshView() {

    }

    /**
     * Carries one received entry onto the UI thread, where it is merged or appended into mLogData
     * and, if it passes the filter, into the shown list.
     */
    private class LogRunnable implements Runnable {
        private final LogcatInfo info;

        private LogRunnable(LogcatInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            //如果新日志的等级和标签和最后一个日志一样就合并
            if (mLogData.size() > 0) {
                // Consecutive entries with the same level and tag collapse into one: the new text
                // is appended to the last stored entry, and a notify redraws that entry wherever
                // it is shown. The merged text is not checked against the keyword again.
                LogcatInfo finalInfo = mLogData.get(mLogData.size() - 1);
                if (info.getLevel().equals(finalInfo.getLevel())
                        && info.getTag().equals(finalInfo.getTag())) {
                    finalInfo.addLog(info.getLog());
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    return;
                }
            }
            //超过上限时只保留后面的日志
            final int maxSize = 600;
            // Once mLogData holds more than 600 entries, the oldest 300 are dropped before adding:
            // at 601 entries indices 300 to 600 remain, 301 entries, and the new one makes 302.
            int logDataSize = mLogData.size();
            if (logDataSize > maxSize) {
                final int halfMaxSize = 300;
                List<LogcatInfo> subList = new ArrayList<>(halfMaxSize);
                for (int i = halfMaxSize; i < logDataSize; i++) {
                    subList.add(mLogData.get(i));
                }
                mLogData.clear();
                mLogData.addAll(subList);
            }
            //添加到所有日志中
            mLogData.add(info);
            //根据过滤条件，判断是否刷新列表
            String keyword = mSearchView.getText().toString();
            // With no keyword and level V every entry is shown, so the filter test is skipped.
            if ("".equals(keyword) && "V".equals(mLogLevel)) {
                showLogcatItem();
            } else {
                // Same test as afterTextChanged: level is V or matches exactly, and the keyword
                // occurs in the log text or the tag.
                if (("V".equals(mLogLevel) || info.getLevel().equals(mLogLevel))
                        && (info.getLog().contains(keyword) || info.getTag().contains(keyword))) {
                    showLogcatItem();
                }
            }
        }

        private void showLogcatItem() {
            mLogcatInfoList.add(info);
            int dataSize = mLogcatInfoList.size();
            // Same trimming as mLogData: past 600 shown rows the oldest 300 are dropped, so 601
            // rows leave 301.
            if (dataSize > 600) {
                List<LogcatInfo> subList = new ArrayList<>(300);
                for (int i = 300; i < dataSize; i++) {
                    subList.add(mLogcatInfoList.get(i));
                }
                mLogcatInfoList.clear();
                mLogcatInfoList.addAll(subList);
            }
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化Log屏蔽过滤器
     */
    private void initFilter() {
        // A missing file leaves the filter empty; each line read becomes one blocked tag.
        File file = new File(UIUtils.getContext().getExternalFilesDir(FILE_TYPE), LOGCAT_TAG_FILTER_FILE);
        if (file.exists() && file.isFile()) {
            BufferedReader reader = null;
            try {
                // StandardCharsets exists from SDK 19; older versions look UTF-8 up by name, so
                // the charset is the same either way.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Build.VERSION.SDK_INT >= 19 ? StandardCharsets.UTF_8 : Charset.forName("UTF-8")));
                String line;
                while ((line = reader.readLine()) != null) {
                    mTagFilter.add(line);
                }
            } catch (IOException e) {
                // On a read error a toast is shown and any tags already read stay in the filter.
                toast(R.string.logcat_read_config_fail);
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 添加一个Log屏蔽过滤器
     */
    public void addFilter(String tag) {
        // The tag is added in memory first, then the whole filter list is written over the file; a
        // tag added twice appears twice in both.
        mTagFilter.add(tag);
        BufferedWriter writer = null;
        try {
            File file = new File(UIUtils.getContext().getExternalFilesDir(FILE_TYPE), LOGCAT_TAG_FILTER_FILE);
            // Anything at that path that is not a plain file is deleted so a file can be created
            // in its place.
            if (!file.isFile()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // The file is opened without append, and each tag is written on its own
            // CRLF-terminated line.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), Build.VERSION.SDK_INT >= 19 ? StandardCharsets.UTF_8 : Charset.forName("UTF-8")));
            for (String state : mTagFilter) {
                writer.write(state + "\r\n");
            }
            writer.flush();
            //删除正在显示Log列表中的对应数据 别想直接在循环里remove 否则有异常
            ArrayList<LogcatInfo> removeList = new ArrayList<>();
            // Only rows in the shown list with exactly this tag are collected for removal.
            for (LogcatInfo i : mLogcatInfoList) {
                if (i.getTag().equals(tag)) {
                    removeList.add(i);
                }
            }
            for (LogcatInfo i : removeList) {
                mLogcatInfoList.remove(i);
                mRecyclerViewAdapter.notifyDataSetChanged();
            }
            // On success the toast ends with the filter file's path; an IOException anywhere above
            // shows the failure toast instead.
            toast(UIUtils.getContext().getResources().getString(R.string.logcat_shield_succeed) + file.getPath());
        } catch (IOException e) {
            toast(R.string.logcat_shield_fail);
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 保存Log到文件
     */
    private void saveLogToFile() {
        BufferedWriter writer = null;
        try {
            // Saved logs go into the Logcat folder of the app's external files directory; a
            // non-directory at that path is deleted and the folder created if absent.
            File folder = UIUtils.getContext().getExternalFilesDir(FILE_TYPE);
            if (!folder.isDirectory()) {
                folder.delete();
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Name pattern yyyyMMdd_kkmmss; kk is the hour from 1 to 24, so just after midnight
            // the hour part reads 24.
            File file = new File(folder, new SimpleDateFormat("yyyyMMdd_kkmmss", Locale.getDefault()).format(new Date()) + ".txt");
            if (!file.isFile()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), Charset.forName("UTF-8")));
            // Writes only the rows currently shown, after filtering; newlines inside an entry
            // become CRLF and entries are separated by a blank line.
            for (LogcatInfo i : mLogcatInfoList) {
                writer.write(i.toString().replace("\n", "\r\n") + "\r\n\r\n");
            }
            writer.flush();
            toast(UIUtils.getContext().getResources().getString(R.string.logcat_save_succeed) + file.getPath());
        } catch (IOException e) {
            // Failures are printed and reported by toast; nothing is rethrown to the click
            // handler.
            e.printStackTrace();
            toast(UIUtils.getContext().getResources().getString(R.string.logcat_save_fail));
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Looks up the string resource and shows it through the text overload.
     */
    private void toast(int id) {
        toast(UIUtils.getContext().getResources().getString(id));
    }

    /**
     * Every message from this page is shown as a long toast.
     */
    private void toast(CharSequence text) {
        UIUtils.showToastLong(text.toString());
    }
}
