/*
 * A debug screen for picking a backend environment id from a radio group, overriding the company
 * id, and opening any URL in the in-app web view. onCreate fills the fields from ConfigConstant
 * and the shared-preference cache, then preselects the radio button that matches
 * BasisConfigConstant.ENV_ID_VALUE; onCheckedChanged keeps mSelectEnvId in step with the
 * selection. save() compares mSelectEnvId with the current id: if they are equal, only a changed
 * company id acts, and it clears the cache and ends the process. Otherwise a confirmation dialog
 * calls switchEnv and saveEnv, which writes the id to envid.txt on a background thread, then
 * resets user info and the RN bundle files before closing the screen.
 */
package com.bm001.arena.app.debug;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DebugEnvSwitchActivity extends ArenaBaseActivity implements RadioGroup.OnCheckedChangeListener{
    private EditText mEtIp,mEtCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_env_switch);

        mEtIp = findViewById(R.id.et_ip);
        mEtCompanyId = findViewById(R.id.et_company_id);
        // The company id field starts with the configured id, so save() can detect an edit by
        // plain string comparison.
        mEtCompanyId.setText(ConfigConstant.getInstance().mCompanyId);
        // The last URL typed for the H5 test page is kept under debug_http_host and restored here,
        // so it survives reopening this screen.
        String id =  CacheApplication.getInstance().readSpCache(
                "debug_http_host", String.class, "");
        mEtIp.setText(id);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.tv_h5_test_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input does nothing. Otherwise the trimmed text is opened as a remote URL
                // through the /h5/webView route and then cached, so the next visit prefills it.
                String ipEtText = mEtIp.getText().toString().trim();
                if (!TextUtils.isEmpty(ipEtText)) {

                    ARouter.getInstance().build("/h5/webView")
                            .withBoolean("isRemoteUrl", true)
                            .withString("intentUri", ipEtText)
                            .navigation();
                    CacheApplication.getInstance().refreshSpCache(
                            "debug_http_host", String.class, ipEtText, true);
                }
            }
        });
        RadioGroup mGroup = findViewById(R.id.rg_env_switch);
        mGroup.setOnCheckedChangeListener(this);
        // mSelectEnvId starts as the current id, so saving without touching the radio group takes
        // the same-environment branch in save().
        mSelectEnvId = BasisConfigConstant.ENV_ID_VALUE;
        // Only the three listed ids preselect a button, and any other value leaves the group
        // unchecked. The listener is already set, so check() also fires onCheckedChanged, which
        // sets mSelectEnvId to the same value.
        switch (BasisConfigConstant.ENV_ID_VALUE) {
            case "16":
                mGroup.check(R.id.rb_env_test);
                break;
            case "14":
                mGroup.check(R.id.rb_env_online);
                break;
            case "18":
                mGroup.check(R.id.rb_env_gray);
                break;
        }
    }

    /**
     * The environment id chosen in the radio group, compared against
     * BasisConfigConstant.ENV_ID_VALUE in save().
     */
    private String mSelectEnvId;

    private void save() {
        String companyId = mEtCompanyId.getText().toString();
        // The company id is cached under debugCompanyId only when it is non-empty and differs from
        // the configured one.
        if (!TextUtils.isEmpty(companyId)){
            if (!companyId.equals(ConfigConstant.getInstance().mCompanyId)){
                CacheApplication.getInstance().refreshSpCache("debugCompanyId", String.class, companyId, false);
            }
        }
        // Same environment: a non-empty, changed company id leads to switchCompanyId, which ends
        // the process; any other case only shows a toast.
        if (BasisConfigConstant.ENV_ID_VALUE.equals(mSelectEnvId)) {
            if (!TextUtils.isEmpty(companyId)&&!companyId.equals(ConfigConstant.getInstance().mCompanyId)){
                UIUtils.showToastShort("开始切换公司编号");
                switchCompanyId();
            }else {
                UIUtils.showToastShort("当前环境已经是");
            }
        } else {
            // A different environment needs confirmation. Nothing is switched until the positive
            // button is pressed, and the negative button only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.config_app_logo);
            builder.setTitle("配置环境");
            builder.setMessage("当前环境已经配置完成，请重新登录，如果没有切换成功，请清除APP后台并重新打开APP！");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // switchEnv is called with the chosen id before saveEnv persists that id to
                    // envid.txt.
                    ConfigConstant.getInstance().switchEnv(mSelectEnvId);
                    saveEnv(mSelectEnvId);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * Clears the application cache, then terminates the process with System.exit(0), so no code
     * after that call runs.
     */
    private void switchCompanyId(){
        //退出
        UIUtils.showToastShort("清除当前用户信息");
        BasisAppApplication.getInstance().clearCache();
        UIUtils.showToastShort("强制退出");
        System.exit(0);
    }

    private void deleteRNCache(){
        String path = getFilesDir() + File.separator + "rn";
        removeDir(new File(path));
    }

    /**
     * Deletes a directory tree depth first, removing children recursively before the directory
     * itself, because File.delete fails on a non-empty directory. Each delete result is printed to
     * standard output.
     */
    private void removeDir(File file){
        File[] files = file.listFiles();
        for (File file1 : files) {
            if (file1.isDirectory()) {
                removeDir(file1);
            } else {
                System.out.println( file1 + ":" + file1.delete());
            }
        }
        System.out.println(file+":"+file.delete());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to its environment id string; a checkedId that matches none of
        // them leaves mSelectEnvId unchanged.
        if (checkedId == R.id.rb_env_test) {
            mSelectEnvId = "16";
        } else if (checkedId == R.id.rb_env_online) {
            mSelectEnvId = "14";
        }else if (checkedId==R.id.rb_env_gray){
            mSelectEnvId="18";
        }
    }

    /**
     * An empty id returns before any cache is cleared. The file write runs on a new thread, UI
     * work is posted back with runOnUiThread, and the activity finishes only when the RN bundle
     * reset callback runs.
     */
    public void saveEnv(final String envId) {
        if (TextUtils.isEmpty(envId)) {
            return;
        }
        UIUtils.showToastShort("保存中");
        BasisAppApplication.getInstance().clearCache();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // envid.txt in the app cache directory holds the raw bytes of the id; for
                    // example, 16 is written as two bytes.
                    FileUtil.saveBytesToFile(
                            new FileOutputStream(
                                    new File(getApplication().getCacheDir(), "envid.txt")),
                            envId.getBytes());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showToastShort("清除当前用户信息");
                            UserInfoManager.getInstance().clearUserInfo();
                            MessageManager.showProgressDialog("开始重置微应用文件", true);
                            RnApplication.getInstance().resetBundleFile(new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("重置微应用文件成功");
                                    finish();
                                }
                            });
                        }
                    });
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, only the stack trace is printed: there is no
                    // toast and no user-info reset, and the screen stays open.
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
