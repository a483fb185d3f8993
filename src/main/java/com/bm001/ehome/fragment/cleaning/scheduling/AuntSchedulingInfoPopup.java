/*
 * Centered popup that shows one aunt's work plan for a single day. In onCreate it sets a title
 * from the aunt's name, the date and the weekday, and wires a close button. It then adds a
 * non-paging list whose single load returns the scheduling data's itemList. Each row is an
 * AuntSchedulingListItem that formats its times against the day passed to the constructor. The
 * date and the data are fixed at construction.
 */
package com.bm001.ehome.fragment.cleaning.scheduling;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.bean.CleaningSchedulingData;
import com.bm001.ehome.fragment.cleaning.bean.CleaningSchedulingTimeData;
import com.lxj.xpopup.core.CenterPopupView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AuntSchedulingInfoPopup extends CenterPopupView {
    private final Date mStartTime;
    private final CleaningSchedulingData mSchedulingData;

    public AuntSchedulingInfoPopup(Context context, Date startTime, CleaningSchedulingData schedulingData) {
        super(context);
        mStartTime = startTime;
        mSchedulingData = schedulingData;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();
    }

    private void initView() {

        //设置保姆名与日期
        TextView tvTitle = findViewById(R.id.tv_title);
        String timeText = new SimpleDateFormat("MM月dd日").format(mStartTime);
        String timeText2 = DateUtil.getWeekText2(mStartTime);
        // With null data the title keeps the layout's own text, and the list's load task returns
        // null.
        if (mSchedulingData != null) {
            tvTitle.setText(mSchedulingData.auntName + "(" + timeText + " " + timeText2 + ") 工作安排：");
        }

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Pull-down and push-up are both disabled and there is no retry button, so the list shows
        // exactly what one doLoadMoreTask call returns, or the empty hint.
        LinerListHolder<CleaningSchedulingTimeData> linerListHolder = new LinerListHolder<CleaningSchedulingTimeData>() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                // The popup's day is passed on as the reference time each row uses to format its
                // start and end.
                return new AuntSchedulingListItem(parent, mStartTime);
            }

            @Override
            protected List doLoadMoreTask(int indexPage) {
                return mSchedulingData != null ? mSchedulingData.itemList : null;
            }

            @Override
            protected int getSpacing() {
                return 0;
            }

            @Override
            protected boolean isEnableDownPull() {
                return false;
            }

            @Override
            protected boolean isEnableUpPush() {
                return false;
            }

            @Override
            protected String getEmptyDataHint() {
                return "暂无订单，快去新增吧";
            }

            @Override
            protected boolean needRetryLoadingBtn() {
                return false;
            }
        };

        LinearLayout listContainer = findViewById(R.id.ll_list_container);
        View rootView = linerListHolder.getRootView();
        // addView runs before getLayoutParams because adding a view without params gives it
        // default ones, so the call below returns a usable object.
        listContainer.addView(rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The list gets a fixed height of 28.4 times getDip10(). For example, if getDip10()
        // returns 30 px, the height is (int) 852.0 = 852 px.
        layoutParams.height = (int) (UIUtils.getDip10() * 28.4);
        rootView.setLayoutParams(layoutParams);


    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_cleaning_aunt_scheduling_info;
    }
}
