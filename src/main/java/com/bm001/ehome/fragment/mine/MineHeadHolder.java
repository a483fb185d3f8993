/*
 * Fills the header of the mine page with shop and employee details. loadData starts two
 * independent loads. The main shop comes through UserInfoManager, and its logo and name are shown
 * in the callback. The employee record is posted from a long-pool thread, and its phone, role and
 * edit-button visibility are set on the main thread. refreshView is empty, so these views are
 * filled only by loadData.
 */
package com.bm001.ehome.fragment.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.image.CircleImageView;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.EmployeeInfo;
import com.bm001.ehome.bean.MePageInfo;
import com.bumptech.glide.Glide;

/**
 * Description: <我的头><br>
 */

@Deprecated
public class MineHeadHolder extends BaseHolder<MePageInfo> implements View.OnClickListener {
    private TextView mTvPhone;
    private TextView mStvRole;
    private View mEditView;
    private CircleImageView mCivLogo;
    private TextView mTvShopName;

    @Override
    protected void initViewConfig() {
        mTvPhone = (TextView) $(R.id.tv_phone);
        mStvRole = (TextView) $(R.id.stv_role);
        mCivLogo = (CircleImageView) $(R.id.civ_logourl);
        mTvShopName = (TextView) $(R.id.tv_shop_name);//门店名
        mEditView = $(R.id.stv_edit);

        mEditView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stv_edit) {
            // Marks the mine page through HomeFragment before the store editor opens;
            // MineFragment.onResume reads that per-page flag and reloads this header when it is
            // set.
            HomeFragment.needPageOnResumeRefresh(HomePage.mine);
            RNActivity.openRNPage("EditStore", "编辑店铺", "0xe8ac", "#5AA9FA", null, null);
        }
    }

    public void loadData() {
        // The callback does not receive the shop. It rereads the main shop from UserInfoManager
        // and leaves the views untouched when none is set.
        UserInfoManager.getInstance().getUserMainShop(true, new Runnable() {
            @Override
            public void run() {
                MainShop mainShop = UserInfoManager.getInstance().getUserMainShop();
                if (mainShop != null) {
                    // An empty logo URL falls back to a fixed default image, so the logo view
                    // still gets a picture to load.
                    String logoUrl = !TextUtils.isEmpty(mainShop.getLogoUrl()) ? mainShop.getLogoUrl() : "http://oss.shop-cdn.example/img/prod/defaultIcon/defaultShop.png";
                    Glide.with(UIUtils.getContext()).load(logoUrl).into(mCivLogo);
                    mTvShopName.setText(mainShop.getShopName());
                }
            }
        });

        // The employee request is a blocking call, so it runs off the main thread. A null response
        // or null data leaves the phone, role and edit button as they were.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SimpleResponseData<EmployeeInfo> http = BizNetworkHelp.getInstance()
                        .postHttp(BasisConfigConstant.SERVER_URL + "/b/employee/query", EmployeeInfo.class);

                if (http != null && http.data != null) {
                    EmployeeInfo employeeInfo = http.data;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closes a progress dialog on the success path only, before the views
                            // are filled.
                            MessageManager.closeProgressDialog();
                            mTvPhone.setText(employeeInfo.phone);
                            mStvRole.setText(employeeInfo.powerGroupName);
                            // A managerFlag of 1 shows the edit button; any other value hides it,
                            // e.g. 0 gives GONE.
                            mEditView.setVisibility(employeeInfo.managerFlag == 1 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mine_head;
    }

    /**
     * Empty: the header ignores setData-driven refresh and is populated only through loadData.
     */
    @Override
    public void refreshView() {

    }
}
