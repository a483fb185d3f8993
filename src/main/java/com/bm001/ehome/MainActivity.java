/*
 * Hosts five bottom tabs in one container, creating each tab's fragment the first time it is
 * selected and afterwards only hiding and showing it. showTab is the single path for switching:
 * the tab bar listener, start-up and gotoAuntPage all go through it. It keeps mCurrentTab and the
 * tab bar highlight in step with the visible fragment.
 */
package com.bm001.ehome;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bm001.arena.app.page.BasisMainActivity;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.page.fragment.home.HomePageHolder;
import com.bm001.ehome.fragment.aunt.AuntFragment;
import com.bm001.ehome.fragment.aunt.AuntHolder;
import com.bm001.ehome.fragment.cleaning.CleaningFragment;
import com.bm001.ehome.fragment.clientclue.ClientClueFragment;
import com.bm001.ehome.fragment.clientclue.ClientClueHolder;
import com.bm001.ehome.fragment.mine.MineFragment;
import com.bm001.ehome.fragment.workspace.WorkspaceFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 首页：底部tab 工作台/阿姨/客户/保洁/我的，tab页面第一次选中时才加入
 */
public class MainActivity extends BasisMainActivity {

    private static final String[] TAB_NAMES = {"工作台", "阿姨", "客户", "保洁", "我的"};
    private static final int TAB_AUNT = 1;

    /**
     * Holds one slot per tab, indexed like TAB_NAMES. A slot stays null until that tab is first
     * shown.
     */
    private final Fragment[] mFragments = new Fragment[TAB_NAMES.length];
    private CommonTabLayout mTabLayout;
    /**
     * -1 means nothing is shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面由fragment自己重建，不恢复旧的fragment
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        mTabLayout = findViewById(R.id.tl_main_tab);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>(TAB_NAMES.length);
        for (String name : TAB_NAMES) {
            tabEntities.add(new TabEntity(name, 0, 0));
        }
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        showTab(0);

        openStartPage();
    }

    @Override
    public HomePageHolder getPageHolder(HomePage homePage) {
        // Only aunt and clientClue get app-specific holders; every other HomePage gets null.
        switch (homePage) {
            case aunt:
                return new AuntHolder(this);
            case clientClue:
                return new ClientClueHolder(this);
            default:
                return null;
        }
    }

    private Fragment createFragment(int position) {
        // Positions follow TAB_NAMES; position 4 and any other value fall through to MineFragment.
        switch (position) {
            case 0:
                return new WorkspaceFragment();
            case 1:
                return new AuntFragment();
            case 2:
                return new ClientClueFragment();
            case 3:
                return new CleaningFragment();
            default:
                return new MineFragment();
        }
    }

    private void showTab(int position) {
        // Selecting the tab that is already shown does nothing, so no second fragment is added and
        // nothing is re-committed.
        if (position == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[position] == null) {
            mFragments[position] = createFragment(position);
            transaction.add(R.id.fl_main_container, mFragments[position]);
        } else {
            transaction.show(mFragments[position]);
        }
        // Runs the transaction synchronously, so mFragments and the container agree before the
        // method returns. It also does not throw if the activity state is already saved.
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = position;
        // This is needed when the switch comes from code such as gotoAuntPage, so the tab bar
        // highlight follows the page.
        mTabLayout.setCurrentTab(position);
    }

    /**
     * 切换到阿姨tab
     */
    public void gotoAuntPage() {
        showTab(TAB_AUNT);
    }
}
