/*
 * Bottom sheet that shows ChooseFilterItemData items in a grid and reports the chosen ones through
 * ISelectBoxCallback. onCreate sets up the header from SelectBoxConfig and builds the main grid.
 * When needCheckPre is set, it also builds a horizontal preview strip of checked items. Both lists
 * hold the same item objects, and the popup keeps them in step by changing checked flags and
 * notifying both adapters from the SelectCallback implementations. Long press, single select and
 * custom input items finish at once. Multi select finishes when OK collects every checked item,
 * while cancel and background taps report cancel.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.rn.pg.bm.module.select.SelectBoxConfig;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * describe : 底部选择框弹窗
 */
public class SelectBoxBottomPopup extends BottomPopupView implements View.OnClickListener {
    /**
     * Items shown in the grid. The popup sets checked and needCheckedTick on these same objects
     * and returns them to the callback, so the caller's own list carries those changes.
     */
    private final List<ChooseFilterItemData> mDataList;

    /**
     * 不做新建数组 只是存储对应的 mDataList中的数据
     */
    private final List<ChooseFilterItemData> mDataListPre;

    private final SelectBoxConfig mSelectBoxConfig;

    private final ISelectBoxCallback mSelectBoxCallback;

    /**
     * mViewAdapter drives the grid and mViewAdapterPre the preview strip. mViewAdapterPre stays
     * null unless needCheckPre is set, and the grid's checkedItemFinish only touches it under that
     * flag.
     */
    private RecyclerViewAdapter mViewAdapter, mViewAdapterPre;

    /**
     * Public so a caller can preset it before the popup is shown: initDataSourceList marks every
     * item whose value equals a preset entry as checked. The same list is later reused as the
     * result passed to selectFinish.
     */
    public List<ChooseFilterItemData> mCheckedList = new ArrayList<>(5);

    public SelectBoxBottomPopup(Context context, SelectBoxConfig selectBoxConfig, List<ChooseFilterItemData> dataList, ISelectBoxCallback selectBoxCallback) {
        super(context);
        mSelectBoxConfig = selectBoxConfig;
        mDataList = dataList;
        mDataListPre = new ArrayList<>(3);
        mSelectBoxCallback = selectBoxCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_box;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        if (!TextUtils.isEmpty(mSelectBoxConfig.title)) {
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(mSelectBoxConfig.title);
        }
        // With single select and a title, OK is only made INVISIBLE, keeping its layout space,
        // because a tap in single select finishes at once. Every other case keeps OK unless
        // needOkBtn is false, which hides the whole title bar, cancel included.
        if (mSelectBoxConfig.selectType == 0 && !TextUtils.isEmpty(mSelectBoxConfig.title)) {
            findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
        } else {
            if (!mSelectBoxConfig.needOkBtn) {
                findViewById(R.id.rl_title_container).setVisibility(View.GONE);
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.bg_view).setOnClickListener(this);

        RecyclerView rvAppList = findViewById(R.id.rv_data_list);
        RecyclerView rvAppListPre = findViewById(R.id.rv_data_pre);

        // The grid must be built first: it marks preset items as checked, the strip is seeded from
        // those flags, and the strip's callback refers to mViewAdapter.
        initDataSourceList(rvAppList);
        if (mSelectBoxConfig.needCheckPre) {
            initCheckPreList(rvAppListPre);
        }

    }

    private void initCheckPreList(RecyclerView rvAppListPre) {
        rvAppListPre.setVisibility(View.VISIBLE);
        rvAppListPre.setLayoutManager(new LinearLayoutManager(UIUtils.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Seeds the preview strip from items marked checked, including those the main list marked
        // from mCheckedList.
        for (ChooseFilterItemData select : mDataList) {
            if (select.checked) {
                mDataListPre.add(select);
            }
        }
        mViewAdapterPre = new RecyclerViewAdapter(mDataListPre, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder<ChooseFilterItemData> holder = new SelectBoxItemHolder(parent, mSelectBoxConfig.lineShowNum, mSelectBoxConfig.maxSelectSize, true, new SelectCallback() {
                    @Override
                    public boolean checked(ChooseFilterItemData itemData, boolean longPress) {
                        return false;
                    }

                    @Override
                    public void customSelectHandle(ChooseFilterItemData itemData) {

                    }

                    @Override
                    public void checkedItemFinish(ChooseFilterItemData itemData) {
                        // Removing an item from the strip also unchecks that shared item and
                        // refreshes both adapters, so the grid tile clears too. Items not in the
                        // strip are ignored.
                        if (mDataListPre.contains(itemData)) {
                            mDataListPre.remove(itemData);
                            mViewAdapterPre.notifyDataSetChanged();

                            itemData.checked = false;
                            mViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public int getSelectedSize() {
                        // The strip reports its own size as the selected count.
                        return mDataListPre.size();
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

        rvAppListPre.setHasFixedSize(true);
        rvAppListPre.setAdapter(mViewAdapterPre);
    }

    private void initDataSourceList(RecyclerView rvAppList) {
        // Extra top padding applies when needOkBtn is off or when the strip sits above the grid.
        if (!mSelectBoxConfig.needOkBtn || mSelectBoxConfig.needCheckPre) {
            // 顶部留出间距
            rvAppList.setPadding(0, UIUtils.getDip10(), 0, 0);
        }
        // 按行数设置高度 10 * 4.7是item的高度
        int mShowLineNum = mDataList.size() / mSelectBoxConfig.lineShowNum;
        // Rounds up to whole rows: 11 items at 4 per row gives 11 / 4 = 2 with remainder 3, so 3
        // rows. lineShowNum must be positive for this division.
        if (mDataList.size() % mSelectBoxConfig.lineShowNum != 0) {
            mShowLineNum++;
        }
        // Fewer than 7 rows gets a fixed height; for example, 3 rows gives 3 × 4.7 × getDip10().
        // Seven or more rows keep the layout's height, and getMaxHeight caps the sheet.
        if (mShowLineNum < 7) {
            ViewGroup.LayoutParams layoutParams = rvAppList.getLayoutParams();
            layoutParams.height = (int) (mShowLineNum * (UIUtils.getDip10() * 4.7));
            rvAppList.setLayoutParams(layoutParams);
        }
        // Grid children default to full-width, wrap-content params instead of GridLayoutManager's
        // own defaults.
        rvAppList.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), mSelectBoxConfig.lineShowNum) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        });
        // Preset entries match by value, not by identity, and the inner scan stops at the first
        // hit. The loop only ever sets checked, so items already checked stay checked.
        // needCheckedTick is copied onto every item.
        if (mDataList != null && mDataList.size() != 0) {
            for (ChooseFilterItemData select : mDataList) {
                for (ChooseFilterItemData check : mCheckedList) {
                    if (check.value.equals(select.value)) {
                        select.checked = true;
                        break;
                    }
                }
                select.needCheckedTick = mSelectBoxConfig.needSelectedTick;
            }
        }
        mViewAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder<ChooseFilterItemData> holder;
                holder = new SelectBoxItemHolder(parent, mSelectBoxConfig.lineShowNum, mSelectBoxConfig.maxSelectSize, false, new SelectCallback() {
                    @Override
                    public boolean checked(ChooseFilterItemData itemData, boolean longPress) {
                        // When enabled, a long press finishes at once in any select mode. It
                        // reports a null checked list and a long-press list holding just that
                        // item.
                        if (mSelectBoxConfig.needLongPress && longPress) {
                            //长按
                            List<ChooseFilterItemData> longPressList = new ArrayList<>(5);
                            longPressList.add(itemData);

                            SelectBoxBottomPopup.this.dismiss();
                            if (mSelectBoxCallback != null) {
                                mSelectBoxCallback.selectFinish(null, longPressList);
                            }
                            return true;
                        }

                        if (mSelectBoxConfig.selectType == 0) {
                            //单选
                            if (!itemData.checked) {
                                //只有当前没选择的时候才回去回调，选中了返回即可，外部还是选择状态
                                handlerSelectData(itemData);
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void customSelectHandle(ChooseFilterItemData itemData) {
                        // An item whose value equals a config's matchValue opens that config's
                        // handler instead of being selected, and the first match wins. Otherwise
                        // the item is selected as in single select and the popup closes.
                        if (mSelectBoxConfig.mCustomDataHandlerConfigs != null) {
                            for (CustomDataHandlerConfig combo : mSelectBoxConfig.mCustomDataHandlerConfigs) {
                                if (itemData.value.equals(combo.matchValue)) {
                                    handlerCustomData(combo);
                                    return;
                                }
                            }
                        }
                        handlerSelectData(itemData);
                    }

                    @Override
                    public void checkedItemFinish(ChooseFilterItemData itemData) {
                        // With the strip enabled, keeps it in step with the item's current checked
                        // flag. The contains() check means an item never added is not removed.
                        if (mSelectBoxConfig.needCheckPre) {
                            if (itemData.checked) {
                                mDataListPre.add(itemData);
                            } else {
                                if (mDataListPre.contains(itemData)) {
                                    mDataListPre.remove(itemData);
                                }
                            }
                            mViewAdapterPre.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public int getSelectedSize() {
                        // Counts checked grid items afresh on every call by scanning all of
                        // mDataList.
                        int size = 0;
                        for (ChooseFilterItemData item : mDataList) {
                            if (item.checked) {
                                size++;
                            }
                        }
                        return size;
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

        rvAppList.setHasFixedSize(true);
        rvAppList.setAdapter(mViewAdapter);
    }

    /**
     * 处理选择的数据 单选功能
     *
     * @param itemData
     */
    private void handlerSelectData(ChooseFilterItemData itemData) {
        // The single result replaces everything in mCheckedList, preset entries included. The
        // popup closes before the callback runs.
        mCheckedList.clear();
        mCheckedList.add(itemData);

        SelectBoxBottomPopup.this.dismiss();
        if (mSelectBoxCallback != null) {
            //单选情况直接回调结束
            mSelectBoxCallback.selectFinish(mCheckedList, null);
        }
    }

    /**
     * 处理自定义类型的数据
     */
    private void handlerCustomData(CustomDataHandlerConfig customDataHandlerConfig) {
        // Only "input" has a handler. Any other type does nothing, leaving the sheet open with no
        // result. A null type throws NullPointerException in a string switch.
        switch (customDataHandlerConfig.type) {
            case "input":
                handlercustomDataByInput(customDataHandlerConfig);
                break;
            default:
                break;
        }
    }

    /**
     * 处理手写输入类型的
     */
    private void handlercustomDataByInput(CustomDataHandlerConfig customDataHandlerConfig) {

        // The input dialog is attached to the foreground activity and opened over this sheet with
        // the soft keyboard raised.
        CustomEditTextCenterPopup customEditTextCenterPopup = new CustomEditTextCenterPopup(ArenaBaseActivity.getForegroundActivity(), customDataHandlerConfig,
                new CustomEditTextCenterPopup.CustomEditTextCallback() {
                    @Override
                    public void inputFinish(String s) {
                        // The typed text becomes a new item paired with the first 10 characters of
                        // a random UUID string, which are 8 hex digits, a hyphen and one more hex
                        // digit. It then finishes through handlerSelectData, even in multi select.
                        ChooseFilterItemData inputItemData =
                                new ChooseFilterItemData(s, UUID.randomUUID().toString().substring(0, 10));
                        handlerSelectData(inputItemData);
                    }
                });

        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .asCustom(customEditTextCenterPopup).show();
    }

    //以下是生命周期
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
        // Caps the sheet at 70% of the screen height, so a 2000 px screen gives 1400 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and taps on the background both close the popup and report cancel rather than a
        // selection.
        if (id == R.id.tv_cancel || id == R.id.bg_view) {
            dismiss();
            if (mSelectBoxCallback != null) {
                mSelectBoxCallback.cancel();
            }
        } else if (id == R.id.tv_ok) {
            // OK rebuilds mCheckedList from the checked grid items in list order, dropping any
            // preset entries. An empty result is still reported through selectFinish.
            mCheckedList.clear();
            for (ChooseFilterItemData select : mDataList) {
                if (select.checked) {
                    mCheckedList.add(select);
                }
            }
            dismiss();
            if (mSelectBoxCallback != null) {
                mSelectBoxCallback.selectFinish(mCheckedList, null);
            }
        }
    }

    /**
     * Two implementations exist here. The grid's handles long press, single select, custom items
     * and strip updates. The strip's acts only in checkedItemFinish, where it removes an item and
     * unchecks it.
     */
    public interface SelectCallback {

        /**
         * 选择中 是否能继续选择 最多选择数量控制
         *
         * @param itemData
         */
        boolean checked(ChooseFilterItemData itemData, boolean longPress);

        /**
         * 定制化的选择中
         */
        void customSelectHandle(ChooseFilterItemData itemData);

        /**
         * 选择结束
         *
         * @param itemData
         */
        void checkedItemFinish(ChooseFilterItemData itemData);

        /**
         * 返回已经选择的数量
         */
        int getSelectedSize();
    }
}
