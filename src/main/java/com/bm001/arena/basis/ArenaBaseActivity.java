package com.bm001.arena.basis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;

/**
 * 页面基类
 */
public class ArenaBaseActivity extends AppCompatActivity {
    private CustomActivityResult mCustomActivityResult;

    /**
     * 当前前台页面，由Application的生命周期监听记录
     */
    public static Activity getForegroundActivity() {
        return BasisConfigConstant.getForegroundActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 路由打开时，把参数注入到子类的@Autowired字段
        ARouter.getInstance().inject(this);
    }

    public void setCustomActivityResult(CustomActivityResult customActivityResult) {
        mCustomActivityResult = customActivityResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCustomActivityResult != null) {
            mCustomActivityResult.onActivityResult(requestCode, resultCode, data);
        }
    }
}
