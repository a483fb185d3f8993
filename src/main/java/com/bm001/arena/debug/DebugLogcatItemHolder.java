/*
 * Renders one logcat entry in a recycler list. showView prints the entry's text, highlights every
 * occurrence of the keyword supplied by the owning DebugLogcatHolder, and colours the text by log
 * level. Entries six or more lines long are collapsed to MAX_LINE lines behind an expand toggle.
 * The expanded flag for each item index is kept in mExpandSet and copied into the toggle's tag, so
 * the click listener and the next bind agree on the state. Tapping the row opens a popup to copy,
 * share or delete the entry, or to filter out its tag; delete and filter are handed to the owning
 * holder.
 */
package com.bm001.arena.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.debug.logcat.LogcatInfo;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志单项显示
 */

public class DebugLogcatItemHolder extends RecyclerBaseViewHolder<LogcatInfo> {

  /**
   * Number of lines a long entry shows while collapsed.
   */
  private static final int MAX_LINE = 4;
  /**
   * Maps item index to expanded flag; an index never stored reads as false, so entries start
   * collapsed.
   */
  private final SparseBooleanArray mExpandSet = new SparseBooleanArray();
  private TextView mContentView;
  private TextView mIndexView;
  private ImageView mExpandView;
  private View mLineView;
  private View mLogExpandBtn;
  private final List<LogcatInfo> mDataSet = new ArrayList<>();
  /**
   * May be null; every use in this class checks for null first.
   */
  private final DebugLogcatHolder mDebugLogcatHolder;

  public DebugLogcatItemHolder(ViewGroup parentView, DebugLogcatHolder debugLogcatHolder) {
    super(parentView);
    this.mDebugLogcatHolder = debugLogcatHolder;
  }

  @Override
  protected int getViewLayout() {
    return R.layout.logcat_item_logcat;
  }

  @Override
  protected void initViewConfig() {
    mContentView = ((TextView) $(R.id.tv_log_content));
    mIndexView = (TextView) $(R.id.tv_log_index);
    mExpandView = (ImageView) $(R.id.iv_log_expand);
    mLineView = $(R.id.v_log_line);
    // mLogExpandBtn and mExpandView both point at iv_log_expand. The tag starts as false so the
    // click listener's boolean cast has a value before any bind stores one.
    mLogExpandBtn = $(R.id.iv_log_expand);
    mLogExpandBtn.setTag(false);
  }

  @Override
  protected boolean preventRefreshView() {
    return false;
  }

  @Override
  protected void showView() {
    CharSequence showText, temp;
    String format = data.toString();
    // The plain string is shown unless at least one keyword match turns showText into the spanned
    // copy.
    showText = temp = format;

    String keywork = mDebugLogcatHolder != null ? mDebugLogcatHolder.getKeywork() : null;
    if (keywork != null && keywork.length() > 0) {
      // Each search tries an exact match first, then falls back to a case-insensitive one. For
      // example, keyword "err" in "ERR x" fails exactly, then matches at 0 in lower case, and
      // characters 0 to 3 are highlighted.
      int index = format.indexOf(keywork);
      if (index == -1) {
        index = format.toLowerCase().indexOf(keywork.toLowerCase());
      }
      SpannableString msp = new SpannableString(showText);
      showText = temp;
      while (index > -1) {
        int end = index + keywork.length();
        msp.setSpan(new BackgroundColorSpan(Color.WHITE), index, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.BLACK), index, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showText = msp;
        // The next search starts at the end of the previous match, so matches never overlap: "aa"
        // in "aaaa" highlights 0–2 and 2–4.
        index = format.indexOf(keywork, end);
        if (index == -1) {
          index = format.toLowerCase().indexOf(keywork.toLowerCase(), end);
        }
      }
    }
    mContentView.setText(showText);

    int colorId;
    // Maps the level letter to a colour resource; any other level uses the "other" colour.
    switch (data.getLevel()) {
      case "D":
        colorId = R.color.logcat_level_debug_color;
        break;
      case "E":
        colorId = R.color.logcat_level_error_color;
        break;
      case "I":
        colorId = R.color.logcat_level_info_color;
        break;
      case "V":
        colorId = R.color.logcat_level_verbose_color;
        break;
      case "W":
        colorId = R.color.logcat_level_warn_color;
        break;
      default:
        colorId = R.color.logcat_level_other_color;
    }
    int color;
    // getColor(int, Theme) exists only from API 23; older devices use the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      color = mContentView.getResources()
          .getColor(colorId, mContentView.getContext().getTheme());
    } else {
      color = mContentView.getResources()
          .getColor(colorId);
    }
    mContentView.setTextColor(color);
    // The entry must exceed MAX_LINE by more than one line to get a toggle. Six lines gives 6 - 4
    // = 2 > 1, so it is collapsible. Five lines gives 1, so it is shown in full with its index.
    boolean atMoreThanOneRow = mContentView.getLineCount() - MAX_LINE > 1;
    if (atMoreThanOneRow) {
      // Copies the stored state into the tag so that the next click flips from the right value.
      mLogExpandBtn.setTag(mExpandSet.get(mItemIndex));
      if (mExpandSet.get(mItemIndex)) {
        //为展开状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          // getMaxLines is only available from API 16. The check skips resetting the line limit
          // and icon when they already match.
          if (mContentView.getMaxLines() != Integer.MAX_VALUE) {
            mContentView.setMaxLines(Integer.MAX_VALUE);
            mExpandView.setImageResource(R.drawable.logcat_ic_arrows_up);
          }
        } else {
          mContentView.setMaxLines(Integer.MAX_VALUE);
          mExpandView.setImageResource(R.drawable.logcat_ic_arrows_up);
        }
      } else {
        //为关闭状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          if (mContentView.getMaxLines() != MAX_LINE) {
            mContentView.setMaxLines(MAX_LINE);
            mExpandView.setImageResource(R.drawable.logcat_ic_arrows_down);
          }
        } else {
          mContentView.setMaxLines(MAX_LINE);
          mExpandView.setImageResource(R.drawable.logcat_ic_arrows_down);
        }
      }
      mExpandView.setVisibility(View.VISIBLE);
      mIndexView.setVisibility(View.GONE);
    } else {
      // Short entries are always shown in full and display their 1-based position instead of the
      // toggle; index 0 shows "1".
      mContentView.setMaxLines(Integer.MAX_VALUE);
      mIndexView.setText(String.valueOf(mItemIndex + 1));
      mExpandView.setVisibility(View.GONE);
      mIndexView.setVisibility(View.VISIBLE);
    }
    // The listener reads mItemIndex when clicked, not when bound. It writes the new state to both
    // mExpandSet and the tag, then applies the matching line limit and arrow.
    mLogExpandBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tag holds the expanded state; a click flips it, collapsing an expanded entry.
        boolean flag = (boolean) mLogExpandBtn.getTag();
        // Stores the inverted state for this index so that rebinding the row restores it.
        mExpandSet.put(mItemIndex, !flag);
        mLogExpandBtn.setTag(!flag);
        if (flag) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mContentView.getMaxLines() != MAX_LINE) {
              mContentView.setMaxLines(MAX_LINE);
              mExpandView.setImageResource(R.drawable.logcat_ic_arrows_down);
            }
          } else {
            mContentView.setMaxLines(MAX_LINE);
            mExpandView.setImageResource(R.drawable.logcat_ic_arrows_down);
          }
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentView.setMaxLines(Integer.MAX_VALUE);
            mExpandView.setImageResource(R.drawable.logcat_ic_arrows_up);
          } else {
            mContentView.setMaxLines(Integer.MAX_VALUE);
            mExpandView.setImageResource(R.drawable.logcat_ic_arrows_up);
          }
        }
      }
    });
    // Opens the option list in the foreground activity. The order of the labels fixes the
    // positions handled below.
    mHolderRootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
            .isDestroyOnDismiss(true)
            .asCenterList("请选操作类型",
                new String[]{
                    UIUtils.getString(R.string.logcat_options_copy),
                    UIUtils.getString(R.string.logcat_options_share),
                    UIUtils.getString(R.string.logcat_options_delete),
                    UIUtils.getString(R.string.logcat_options_shield)},
                new OnSelectListener() {
                  @Override
                  public void onSelect(int position, String text) {
                    // Positions 0 to 3 follow the label order: copy, share, delete, shield.
                    switch (position) {
                      case 0:
                        // If the clipboard service is unavailable, the failure toast is shown
                        // instead.
                        ClipboardManager cm = (ClipboardManager) UIUtils.getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                          // 创建普通字符型ClipData
                          ClipData mClipData = ClipData.newPlainText("log", data.getLog());
                          // 将ClipData内容放到系统剪贴板里。
                          cm.setPrimaryClip(mClipData);
                          UIUtils.showToastShort(R.string.logcat_copy_succeed);
                        } else {
                          UIUtils.showToastShort(R.string.logcat_copy_fail);
                        }
                        break;
                      case 1:
                        // Shares getLog() through a system chooser. This is the raw log, not the
                        // toString text that is displayed.
                        Intent textIntent = new Intent(Intent.ACTION_SEND);
                        textIntent.setType("text/plain");
                        textIntent.putExtra(Intent.EXTRA_TEXT, data.getLog());
                        ArenaBaseActivity.getForegroundActivity()
                            .startActivity(Intent
                                .createChooser(textIntent, UIUtils.getContext().getResources()
                                    .getString(R.string.logcat_options_share)));
                        break;
                      case 2:
                        if (mDebugLogcatHolder != null) {
                          // Removes the entry by its position in the list.
                          mDebugLogcatHolder.removeItem(mItemIndex);
                        }
                        break;
                      case 3:
                        if (mDebugLogcatHolder != null) {
                          // Hands the entry's tag to the owning holder as a filter.
                          mDebugLogcatHolder.addFilter(data.getTag());
                        }
                        break;
                    }
                  }
                })
            .show();
      }
    });
  }
}
