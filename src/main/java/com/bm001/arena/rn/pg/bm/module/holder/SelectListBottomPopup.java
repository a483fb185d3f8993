/*
 * Bottom sheet that offers a single-choice list of ChooseFilterItemData. onCreate sets the title,
 * wires the cancel and background taps, and builds the list. Each row is a SelectListItemHolder,
 * and its callback sends both normal and custom-option taps to handlerSelectData.
 * handlerSelectData replaces mCheckedList with the tapped item, dismisses, and reports through
 * ISelectBoxCallback.selectFinish. Items placed in mCheckedList before the list is built are
 * matched by value and shown as checked.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.basis.pullrefresh.SpaceItemDecoration;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.rn.pg.bm.module.select.SelectListConfig;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListBottomPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Public so callers can preselect items before onCreate; after a pick it holds exactly the one
     * tapped item.
     */
    public List<ChooseFilterItemData> mCheckedList = new ArrayList<>(5);  // 存放当前已选择的item
    private final List<ChooseFilterItemData> mDataList;
    private final SelectListConfig mSelectListConfig;
    private final ISelectBoxCallback mSelectBoxCallback;
    private RecyclerViewAdapter mViewAdapter;

    public SelectListBottomPopup(Context context, SelectListConfig selectBoxConfig,
                                 List<ChooseFilterItemData> dataList,
                                 ISelectBoxCallback selectBoxCallback) {
        super(context);
        this.mSelectListConfig = selectBoxConfig;
        this.mDataList = dataList;
        this.mSelectBoxCallback = selectBoxCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // 1.title处理
        if (!TextUtils.isEmpty(mSelectListConfig.title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(mSelectListConfig.title);
        }
        // An empty title hides the whole title bar, not just the text.
        if (TextUtils.isEmpty(mSelectListConfig.title)) {
            findViewById(R.id.rl_title_container).setVisibility(View.GONE);
        }

        // 2.按钮监听
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.bg_view).setOnClickListener(this);

        // 3.1.UI
        initDataSourceList(findViewById(R.id.rv_data_list));
    }

    private void initDataSourceList(RecyclerView rvAppList) {
        // 设置 rvAppList list控件 显示行数
        int showCount = mDataList.size() <= 9 ? mDataList.size() : 9;
        ViewGroup.LayoutParams vgParams = rvAppList.getLayoutParams();
        vgParams.height = showCount * (UIUtils.getDip10() * 5);  // 每个item的高度设置为50
        rvAppList.setLayoutParams(vgParams);

        rvAppList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
        // 处理 dataList 状态信息
        if (null != mDataList && mDataList.size() != 0) {
            // Items are only ever set to checked here, never cleared, and each item copies the
            // config's tick flag so the row holder can read it.
            for (ChooseFilterItemData item : mDataList) {
                for (ChooseFilterItemData checkedItem : mCheckedList) {
                    if (checkedItem.value.equals(item.value)) {
                        item.checked = true;
                        break;
                    }
                }
                item.needCheckedTick = mSelectListConfig.needSelectedTick;
            }
        }
        mViewAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Both callbacks end in handlerSelectData, and checked returns true, so the row
                // never toggles itself; every tap closes the popup with that single item.
                BaseViewHolder<ChooseFilterItemData> holder = new SelectListItemHolder(parent, new SelectCallback() {
                    @Override
                    public boolean checked(ChooseFilterItemData data) {
                        handlerSelectData(data);
                        return true;
                    }

                    @Override
                    public void customSelectHandle(ChooseFilterItemData data) {
                        handlerSelectData(data);
                    }
                });
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                return null;
            }
        };

        // 设置 item间距
        rvAppList.addItemDecoration(new SpaceItemDecoration(
                UIUtils.getContext(),
                1, Color.parseColor("#E0E0E0"), UIUtils.getDip10() / 10 / 2, 0, false));


        // Fixed size is valid because the list height was set explicitly above.
        rvAppList.setHasFixedSize(true);
        rvAppList.setAdapter(mViewAdapter);
    }

    private void handlerSelectData(ChooseFilterItemData data) {
        // Clearing first keeps this a single choice; any preselected items are replaced.
        mCheckedList.clear();
        mCheckedList.add(data);

        // 2.关闭框
        dismiss();

        // 3.触发完成方法
        if (null != mSelectBoxCallback) {
            // Dismissal runs before the result is reported; the second argument is always null
            // here.
            mSelectBoxCallback.selectFinish(mCheckedList, null);
        }
    }


    @Override
    protected void onShow() {
        super.onShow();
        Log.e("tag", "知乎评论 onShow");
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }


    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the screen height.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel button and the background tap both dismiss and then report cancel; a row pick
        // never reaches this path.
        if (id == R.id.tv_cancel || id == R.id.bg_view) {
            dismiss();  // 关闭列表

            // 触发取消事件
            if (null != mSelectBoxCallback) {
                mSelectBoxCallback.cancel();
            }
        }
    }

    /**
     * Row callback contract: checked returns true to consume a tap before the holder toggles;
     * customSelectHandle receives unchecked items whose numeric value is -999 or below.
     */
    public interface SelectCallback {
        boolean checked(ChooseFilterItemData data);

        void customSelectHandle(ChooseFilterItemData data);
    }


}
