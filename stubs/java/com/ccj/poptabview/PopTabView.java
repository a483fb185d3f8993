// Stand-in for PopTabView (com.ccj.poptabview), not served: a row of filter tabs. Tapping a tab opens its item
// list below the bar (overlay on the activity's decor view, at most setMenuHeight tall). Single choice (1)
// reports on tap; multiple choice (2) toggles items and reports on "确定". A tab added with a click listener
// calls it instead of opening a list.
package com.ccj.poptabview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.listener.OnPopTabSetListener;
import com.ccj.poptabview.loader.PopEntityLoaderImp;
import com.ccj.poptabview.loader.ResultLoaderImp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PopTabView extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_ACTIVE = 0xFF3F85FF;

    private final List<Group> mGroups = new ArrayList<>();
    private OnPopTabSetListener<String> mListener;
    private PopEntityLoaderImp mEntityLoader = new PopEntityLoaderImp();
    private ResultLoaderImp mResultLoader = new ResultLoaderImp();
    private boolean mNeedSettingTabValue = true;
    private int mMenuHeight;
    private View mMenu;

    private static class Group {
        String mTitle;
        List<BaseFilterTabBean> mItems;
        boolean mMultiple;
        boolean mChecked;
        View mCustomMenu;
        final Set<BaseFilterTabBean> mChosen = new LinkedHashSet<>();
        TextView mTab;
    }

    public PopTabView(Context context) {
        this(context, null);
    }

    public PopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMenuHeight(int menuHeight) {
        mMenuHeight = menuHeight;
    }

    public void setNeedSettingTabValue(boolean need) {
        mNeedSettingTabValue = need;
    }

    public void clear() {
        closeMenu();
        mGroups.clear();
        removeAllViews();
    }

    public PopTabView setOnPopTabSetListener(OnPopTabSetListener<String> listener) {
        mListener = listener;
        return this;
    }

    public PopTabView setPopEntityLoader(PopEntityLoaderImp loader) {
        mEntityLoader = loader;
        return this;
    }

    public PopTabView setResultLoader(ResultLoaderImp loader) {
        mResultLoader = loader;
        return this;
    }

    public void addFilterItem(String title, List<BaseFilterTabBean> items, int groupType, int singleOrMultiply) {
        addFilterItem(title, items, groupType, null, null, new int[]{singleOrMultiply});
    }

    // groupType (0 sort, 1 filter) does not change the list's look here; customMenu, when given, is shown
    // instead of the item list; singleOrMultiply[0] is 1 (single) or 2 (multiple).
    public void addFilterItem(String title, List<BaseFilterTabBean> items, int groupType, View customMenu,
                              View.OnClickListener onClickListener, int[] singleOrMultiply) {
        final int index = mGroups.size();
        Group group = new Group();
        group.mTitle = title;
        group.mItems = items == null ? new ArrayList<>() : items;
        group.mMultiple = singleOrMultiply != null && singleOrMultiply.length > 0 && singleOrMultiply[0] == 2;
        group.mCustomMenu = customMenu;
        group.mTab = new TextView(getContext());
        group.mTab.setText(title);
        group.mTab.setTextSize(14);
        group.mTab.setGravity(Gravity.CENTER);
        group.mTab.setSingleLine(true);
        group.mTab.setOnClickListener(onClickListener != null ? onClickListener : v -> {
            boolean open = mMenu != null && mMenu.getTag() == mGroups.get(index);
            closeMenu();
            if (!open) {
                openMenu(index);
            }
        });
        mGroups.add(group);
        addView(group.mTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        styleTab(group);
    }

    public void setDefaultCheckedItem(int groupIndex, int itemIndex) {
        Group group = mGroups.get(groupIndex);
        group.mChosen.clear();
        group.mChosen.add(group.mItems.get(itemIndex));
        if (mNeedSettingTabValue) {
            group.mTab.setText(label(group));
        }
        styleTab(group);
    }

    public void setCheckedTab(int groupIndex, boolean checked) {
        Group group = mGroups.get(groupIndex);
        group.mChecked = checked;
        styleTab(group);
    }

    private void styleTab(Group group) {
        group.mTab.setTextColor(group.mChecked || !group.mChosen.isEmpty() ? COLOR_ACTIVE : COLOR_NORMAL);
    }

    private String label(Group group) {
        return group.mChosen.isEmpty() ? group.mTitle : mResultLoader.result(group.mChosen)[1];
    }

    private void report(int index) {
        Group group = mGroups.get(index);
        String[] result = mResultLoader.result(group.mChosen);
        String label = label(group);
        if (mNeedSettingTabValue) {
            group.mTab.setText(label);
        }
        styleTab(group);
        if (mListener != null) {
            mListener.onPopTabSet(index, label, result[0], result[1]);
        }
    }

    private void openMenu(int index) {
        Activity activity = activityOf(getContext());
        if (activity == null) {
            return;
        }
        Group group = mGroups.get(index);
        Context context = getContext();
        FrameLayout overlay = new FrameLayout(context);
        overlay.setTag(group);
        overlay.setBackgroundColor(0x66000000);
        overlay.setOnClickListener(v -> closeMenu());
        View content = group.mCustomMenu;
        if (content == null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(VERTICAL);
            for (BaseFilterTabBean item : mEntityLoader.rows(group.mItems)) {
                TextView row = row(list, item.getTab_name());
                if (mEntityLoader.isHeader(item)) {
                    row.setTextColor(0xFF999999);
                    continue;
                }
                styleRow(row, group.mChosen.contains(item));
                row.setOnClickListener(v -> {
                    if (!group.mMultiple) {
                        group.mChosen.clear();
                        group.mChosen.add(item);
                        closeMenu();
                        report(index);
                    } else if (!group.mChosen.remove(item)) {
                        group.mChosen.add(item);
                    }
                    styleRow(row, group.mChosen.contains(item));
                });
            }
            ScrollView scroll = new ScrollView(context) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    super.onMeasure(widthSpec, mMenuHeight > 0
                            ? MeasureSpec.makeMeasureSpec(mMenuHeight, MeasureSpec.AT_MOST) : heightSpec);
                }
            };
            scroll.addView(list);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(VERTICAL);
            panel.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (group.mMultiple) {
                TextView confirm = row(panel, "确定");
                confirm.setGravity(Gravity.CENTER);
                confirm.setTextColor(COLOR_ACTIVE);
                confirm.setOnClickListener(v -> {
                    closeMenu();
                    report(index);
                });
            }
            content = panel;
        }
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        content.setBackgroundColor(0xFFFFFFFF);
        content.setClickable(true);
        overlay.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        int[] location = new int[2];
        getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = location[1] + getHeight();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, params);
        mMenu = overlay;
    }

    private void closeMenu() {
        if (mMenu != null && mMenu.getParent() != null) {
            ((ViewGroup) mMenu.getParent()).removeView(mMenu);
        }
        mMenu = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }

    private TextView row(LinearLayout parent, String text) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(14);
        row.setTextColor(COLOR_NORMAL);
        row.setPadding(pad, pad, pad, pad);
        parent.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static void styleRow(TextView row, boolean chosen) {
        row.setSelected(chosen);
        row.setTextColor(chosen ? COLOR_ACTIVE : COLOR_NORMAL);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
