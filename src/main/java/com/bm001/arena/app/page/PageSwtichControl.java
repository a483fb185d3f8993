/*
 * Switches between the app's top-level pages by combining a page type with a lifecycle action,
 * then finishes the calling activity. Only PAGE_LIFE_OPEN does anything, and only the main, login
 * and guide types have cases. Main opens mMainActivityClass when it is set and otherwise falls
 * back to an ARouter route. Login clears the task, and guide copies String parameters into the
 * intent.
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.crashreport.CrashReport;

public class PageSwtichControl {

    final public static int PAGE_TYPE_SPLASH = 1;
    final public static int PAGE_TYPE_MAIN = 2;
    final public static int PAGE_TYPE_LOGIN = 3;
    final public static int PAGE_TYPE_GUIDE = 4;

    final public static int PAGE_LIFE_OPEN = 1;
    final public static int PAGE_LIFE_ONCREATE = 2;

    /**
     * Optional target for the main page; while it is null, the "/app/MainPage" route is used
     * instead.
     */
    public static Class mMainActivityClass;

    private static final PageSwtichControl mPageSwtichControl = new PageSwtichControl();

    private PageSwtichControl() {
    }

    public static PageSwtichControl getInstance() {
        return mPageSwtichControl;
    }

    public void switchPage(Activity activity, int pageType, int pageLifc) {
        // Passes a single empty PagePara, whose key and value are both null.
        switchPage(activity, pageType, pageLifc, new PagePara());
    }

    public void switchPage(Activity activity, int pageType, int pageLifc, PagePara... paras) {

        switch (pageType) {

            case PAGE_TYPE_MAIN:

                switch (pageLifc) {
                    case PAGE_LIFE_OPEN:
                        if (mMainActivityClass != null) {
                            Intent intent = new Intent(activity, mMainActivityClass);

                            if (paras != null && paras.length != 0) {
                                for (PagePara para : paras) {
                                    try {
                                        // A value that is not a String fails the cast; that
                                        // failure is reported to Bugly and the loop goes on with
                                        // the next parameter.
                                        intent.putExtra(para.key, (String) para.value);
                                    } catch (Exception e) {
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            }
                            activity.startActivity(intent);
                        } else {
                            Postcard postCard = ARouter.getInstance().build("/app/MainPage");
                            if (paras != null && paras.length != 0) {
                                for (PagePara para : paras) {
                                    // Values here must be Strings, because this cast has no try
                                    // around it.
                                    postCard.withString(para.key, (String) para.value);
                                }
                            }
                            postCard.navigation(activity);
                        }
                        activity.finish();
                        break;
                    default:
                        break;
                }
                break;

            case PAGE_TYPE_LOGIN:
                switch (pageLifc) {
                    case PAGE_LIFE_OPEN:
                        // NEW_TASK together with CLEAR_TASK leaves login as the only activity in
                        // the new task; the parameters are not passed.
                        ARouter.getInstance().build("/app/Login").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
                        activity.finish();
                        break;
                    default:
                        break;
                }
                break;
            case PAGE_TYPE_GUIDE:
                switch (pageLifc) {
                    case PAGE_LIFE_OPEN:
                        Intent intent = new Intent(activity, GuideActivity.class);
                        settingPara(intent, paras);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
    }
    
    /**
     * Skips any parameter that is null, has an empty key or holds a value that is not a String, so
     * the default empty PagePara adds nothing.
     */
    private void settingPara(Intent desIntent, PagePara[] paras) {
        if (paras != null && paras.length != 0) {
            for (PagePara para : paras) {
                if (para != null && !TextUtils.isEmpty(para.key)) {
                    if (para.value instanceof String) {
                        desIntent.putExtra(para.key, (String) para.value);
                    }
                }
            }
        }
    }


}
