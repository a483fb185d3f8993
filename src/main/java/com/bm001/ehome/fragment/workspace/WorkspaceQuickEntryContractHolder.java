package com.bm001.ehome.fragment.workspace;

import android.view.View;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ContractInfo;
import com.bm001.ehome.bean.WorkspaceContractMessageInfo;

import java.util.List;

//合同
public class WorkspaceQuickEntryContractHolder extends BaseViewHolder<List<ContractInfo>> {
    private TextView mTvSize;
    private TextView mTvInfo;

    private WorkspaceContractMessageInfo mContractMessageInfo;

    @Override
    protected void initViewConfig() {
        SuperTextView stvShadow = $(R.id.stv_shadow);
        int shadowColor = UIUtils.getColor(R.color.color_blue);
        stvShadow.setStrokeColor(shadowColor);

        SuperTextView stvName = $(R.id.stv_item_name);
        stvName.setText("合同");
        stvName.setSolid(shadowColor);

        mTvSize = $(R.id.tv_size);
        mTvSize.setTextColor(shadowColor);
        mTvInfo = $(R.id.tv_info);

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNActivity.openRNPage("ContractList", "合同", "0xe934");
            }
        });
    }

    /**
     * 查询待服务、即将到期和异常的合同数
     */
    public void refreshData() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/contract/queryMessageCount",
                        WorkspaceContractMessageInfo.class);
                if (data != null && data.data != null) {
                    mContractMessageInfo = (WorkspaceContractMessageInfo) data.data;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshView() {
        if (mContractMessageInfo == null) {
            mTvInfo.setText("近期暂无合同提醒");
            mTvSize.setText("0");
            return;
        }
        mTvInfo.setText("待服务" + mContractMessageInfo.beServiceNum + "，即将到期" + mContractMessageInfo.beExpireNum
                + "，异常" + mContractMessageInfo.abnormalNum);
        mTvSize.setText(String.valueOf(mContractMessageInfo.beExpireNum));
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }
}
