/*
 * Binds one workspace group, whose tree holds the header (name, color) and whose children hold its
 * apps, into a card with a title, an optional quick-add button and a four-column grid of tiles
 * drawn by WorkspaceAppItemHolder. initViewConfig builds the grid and its adapter once over
 * mHomeAppItems. Each showView then sets up the button from the group name, and clears and refills
 * that same list before notifying the adapter, so the list object handed to the adapter is never
 * replaced.
 */
package com.bm001.ehome.fragment.workspace;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.HomeApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台应用
 */
@SuppressWarnings("unchecked")
public class WorkspaceAppHolder extends RecyclerBaseViewHolder<HomeApp> {

    private TextView mTvGroupName;
    private TextView mTvGroupBtn;
    private View mGotoActionBtn;

    /**
     * Created once in initViewConfig; showView only notifies it after changing the list it was
     * built on.
     */
    private RecyclerViewAdapter mAdapter;

    /**
     * Backing list of the grid; assigned once, then cleared and refilled from data.children on
     * every bind.
     */
    private List<HomeApp> mHomeAppItems;

    public WorkspaceAppHolder(ViewGroup mDataSource) {
        super(mDataSource);
    }

    @Override
    protected void initViewConfig() {
        mTvGroupName = findViewById(R.id.tv_group_name);
        RecyclerView recyclerView = findViewById(R.id.rv_app_list);
        // Four columns, so for example ten apps take three rows (4, 4, 2); default child params
        // are full width and wrap-content height.
        recyclerView.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        });
        mHomeAppItems = new ArrayList<>(5);
        // The cast to raw ArrayList hands the adapter the very list that showView mutates.
        mAdapter = new RecyclerViewAdapter((ArrayList) mHomeAppItems, false, null, Color.TRANSPARENT, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Every grid cell is a WorkspaceAppItemHolder; the RecyclerView receives its inner
                // holder from getViewHolder.
                BaseViewHolder<HomeApp> baseViewHolder = new WorkspaceAppItemHolder(parent);
                baseViewHolder.setListViewHolder(null);
                return baseViewHolder.getViewHolder();
            }

            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder holder) {
                return null;
            }
        };
        // Declares that adapter content changes do not alter the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        mGotoActionBtn = $(R.id.ll_goto_action);
        mTvGroupBtn = $(R.id.tv_group_btn);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_app;
    }

    @Override
    protected void showView() {
        // Matching is exact string equality on tree.name, so tree.name must be non-null or the
        // switch throws NullPointerException; the first two pairs of names show the button, and
        // any other name falls to default.
        switch (data.tree.name) {
            case "找客户":
            case "玩转微信 轻松接单":
                mTvGroupBtn.setText("客户");
                mGotoActionBtn.setVisibility(View.VISIBLE);
                mGotoActionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the client-clue home page for refresh on resume and clears the
                        // static partial-refresh flag before openRNPage opens the ClueAdd page.
                        HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
                        HomeFragment.mPartialRefreshFlag = false;
                        RNActivity.openRNPage("ClueAdd", "新增客户", "0xe925");
                    }
                });
                break;
            case "管理阿姨":
            case "日常支出 一省到底":
                mTvGroupBtn.setText("简历");
                mGotoActionBtn.setVisibility(View.VISIBLE);
                mGotoActionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same sequence as the customer button, but for the aunt home page and the
                        // AuntEdit route.
                        HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
                        HomeFragment.mPartialRefreshFlag = false;
                        RNActivity.openRNPage("AuntEdit", "新增简历", "0xe925");
                    }
                });
                break;
            default:
                // 占位使用
                mGotoActionBtn.setVisibility(View.INVISIBLE);
                // An empty listener replaces any listener left from an earlier bind of this holder
                // to a group that had the button.
                mGotoActionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
        }
        // Writes the default color into the bean in place, so the fallback stays on the data
        // object for later readers.
        if (TextUtils.isEmpty(data.tree.color)){
            data.tree.color = "#3271F6";
        }
        mTvGroupName.setText(data.tree.name);
        // Clearing before addAll keeps the grid from piling up apps across rebinds; data.children
        // must be non-null, since ArrayList.addAll throws on null.
        mHomeAppItems.clear();
        mHomeAppItems.addAll(data.children);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 当前holder不需要数据刷新
     **/
    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
