/*
 * Builds a live list of captured network calls. initViewConfig sets up a RecyclerView over
 * mDebugNetworkDataList and registers a console with DebugNetworkManager. The console's show()
 * appends each call, trims old entries and scrolls to the newest. A page lifecycle listener on the
 * foreground activity sets mPauseFlag, which is reported through isPause, and unregisters the
 * console when the activity is destroyed. Two buttons jump to the newest entry or clear the list.
 */
package com.bm001.arena.debug;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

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
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugNetworkHolder extends BaseHolder {

  private RecyclerViewAdapter mRecyclerViewAdapter;
  private RecyclerView mRvList;
  /**
   * Created with room for 100 entries. It is only changed in place, never reassigned, by show()
   * and the clear button.
   */
  private List<DebugNetworkData> mDebugNetworkDataList;
  private DebugNetworkManager.IDebugNetworkShowConsole mDebugNetworkShowConsole;
  /**
   * Set by the lifecycle listener and read only through isPause; show() itself does not check it.
   */
  private boolean mPauseFlag;

  @Override
  protected int getViewLayout() {
    return R.layout.holder_debug_network;
  }

  @Override
  protected void initViewConfig() {
    mRvList = (RecyclerView) $(R.id.rv_list);
    mRvList.setLayoutManager(
        new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity()));
    mDebugNetworkDataList = new ArrayList<>(100);
    mRecyclerViewAdapter = new RecyclerViewAdapter(mDebugNetworkDataList, false, null, 0, null) {
      @Override
      protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup viewGroup,
          BaseViewHolder customItemViewHolder) {
        // No custom item type is used.
        return null;
      }

      @Override
      protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
        BaseViewHolder<DebugNetworkData> viewHolder = new DebugNetworkItemHolder(viewGroup);
        viewHolder.setListViewHolder(null);
        return viewHolder.getViewHolder();
      }
    };
    mRvList.addItemDecoration(
        new SpaceItemDecoration(UIUtils.getContext(), RecyclerView.VERTICAL, Color.WHITE,
            UIUtils.getDip10() / 10, 0, false));
    mRvList.setHasFixedSize(true);
    mRvList.setAdapter(mRecyclerViewAdapter);
    mDebugNetworkShowConsole = new DebugNetworkManager.IDebugNetworkShowConsole() {
      @Override
      public boolean isPause() {
        return mPauseFlag;
      }

      @Override
      public void show(DebugNetworkData debugNetworkData) {
        mDebugNetworkDataList.add(debugNetworkData);
        int size = mDebugNetworkDataList.size();
        // Caps the list: past 600 entries the oldest 100 are dropped, so 601 entries become
        // indices 100 to 600, leaving 501.
        if (size > 600) {
          List<DebugNetworkData> tempDebugNetworkDataList = new ArrayList<>(500);
          for (int i = 100; i < size; i++) {
            tempDebugNetworkDataList.add(mDebugNetworkDataList.get(i));
          }
          mDebugNetworkDataList.clear();
          mDebugNetworkDataList.addAll(tempDebugNetworkDataList);
        }
        mRecyclerViewAdapter.notifyDataSetChanged();
        // Keeps the newest call in view after each addition.
        mRvList.scrollToPosition(mDebugNetworkDataList.size() - 1);
      }
    };
    DebugNetworkManager.getInstance().registerReceiveConsole(mDebugNetworkShowConsole);
    ApplicationActivityLifecycle
        .callRegisterPageLifecycleListener(ArenaBaseActivity.getForegroundActivity(),
            new IPageLifecycleListener() {
              @Override
              public void onActivityPaused(Activity activity) {
                mPauseFlag = true;
              }

              @Override
              public void onActivityResumed(Activity activity) {
                mPauseFlag = false;
              }

              @Override
              public void onActivityDestroyed(Activity activity) {
                // Marks the console paused and unregisters it, so the manager stops delivering to
                // this holder once its activity is gone.
                mPauseFlag = true;
                DebugNetworkManager.getInstance()
                    .unRegisterReceiveConsole(mDebugNetworkShowConsole);
              }
            });
    $(R.id.ib_log_down).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Scrolls to the last entry.
        if (mDebugNetworkDataList != null) {
          mRvList.scrollToPosition(mDebugNetworkDataList.size() - 1);
        }
      }
    });
    $(R.id.iv_log_empty).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDebugNetworkDataList != null) {
          mDebugNetworkDataList.clear();
          mRecyclerViewAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Nothing to do here; new data arrives through the console's show().
   */
  @Override
  public void refreshView() {

  }
}
