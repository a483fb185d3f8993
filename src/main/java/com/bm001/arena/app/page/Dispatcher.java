/*
 * Turns route names coming from outside into page launches. openH5Page opens the shared web-view
 * route, passing a flag that says whether the router's properties ask for a remote URL or a whole
 * web view, and it asks for a result. goToWhereNt compares intentUri against fixed keys and opens
 * the matching native route, reading extras from intentMaps where a page needs them. A URI that
 * matches no key does nothing.
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.multimedia.camera.qrcode.ScanCodeUtil;
import com.bm001.arena.rn.router.Properties;
import com.bm001.arena.rn.router.Router;

import java.util.Map;

public class Dispatcher {

    /**
     * These constants are the extra keys under which openH5Page passes the URI and the name to the
     * web-view route.
     */
    public static final String INTENT_NAME = "intentName";
    public static final String INTENT_URI = "intentUri";
    public static final String INTENT_MAPS = "intentMaps";
    private static Dispatcher sInstance;

    /**
     * Lazily creates the one shared instance, checking inside the class lock so that two threads
     * cannot both create it.
     */
    public static Dispatcher getInstance() {
        if (sInstance == null) {
            synchronized (Dispatcher.class) {
                if (sInstance == null) {
                    sInstance = new Dispatcher();
                }
            }
        }
        return sInstance;
    }

    public void openH5Page(Router router, String intentName, String intentUri, Map<String, Object> intentMaps, Activity activity) {

        String remoteUrl = "";
        boolean isRemoteUrl = false;
        Properties properties = router.getProperties();
        // When properties are null, both flags stay false and the local intentUri is used.
        if (properties != null && router.getProperties().getUseRemoteUrl()) {
            isRemoteUrl = true;
            remoteUrl = router.getProperties().getRemoteUrl();
        }

        boolean isWholeWebview = router.getProperties() != null && router.getProperties().getWholeWebView();
        // A remote route loads its remoteUrl, a local one keeps intentUri. The result comes back
        // under request code 1005.
        ARouter.getInstance().build("/h5/webView")
                .withBoolean("isRemoteUrl", isRemoteUrl)
                .withString(INTENT_URI, isRemoteUrl ? remoteUrl : intentUri)
                .withString(INTENT_NAME, intentName)
                .withBoolean("mOpenExistBtn", false)
                .withBoolean("isWholeWebView", isWholeWebview)
                .withObject("param", intentMaps).navigation(activity, 1005);
    }

    /**
     * The keys are compared case-sensitively, and the first match wins.
     */
    public void goToWhereNt(String intentUri, final Context activity, Map intentMaps) {

        if (intentUri.equals("scan")) {
            // The context must be an Activity here, since the scanner is given the casted context.
            ScanCodeUtil.scan((Activity) activity);
        } else if ("NTToAddFriend".equals(intentUri)) {//添加好友
            ARouter.getInstance().build("/na/addFriend").navigation();
        } else if ("NTPersonalHome".equals(intentUri)) {//访问某人的名片
            // Requires a non-null "userId" in intentMaps; without a map (RN, push) nothing opens.
            if (intentMaps != null) {
                ARouter.getInstance().build("/na/nameCardDetail").withString("targetUserCode", intentMaps.get("userId").toString()).navigation();
            }
        } else if ("NTRealAuth".equals(intentUri)) {//个人认证
            ARouter.getInstance().build("/na/personAuth").withString("type", "PersonAuthActivity.getPersonAuthResult").navigation();
        } else if ("NTCompanyAuth".equals(intentUri)) {//企业认证
        } else if ("Connection_Focus".equals(intentUri)) { //首页
            // This is the only branch that navigates with the given context; the others use
            // ARouter's default context.
            ARouter.getInstance().build("/app/MainPage").navigation(activity);
        } else if ("NTMineInfo".equals(intentUri)) { //我
            String targetUserCode = "getUserId";
            // Falls back to the literal "getUserId" when no map or no userId is given.
            if (intentMaps != null && intentMaps.containsKey("userId")) {
                targetUserCode = intentMaps.get("userId").toString();
            }
            ARouter.getInstance().build("/na/nameCardDetail").withString("targetUserCode", targetUserCode).navigation();
        } else if ("NTContacts".equals(intentUri)) { //联系人
            ARouter.getInstance().build("/na/MyContact").navigation();
        } else if ("NTJZCircle".equals(intentUri)){
            ARouter.getInstance().build("/na/DynamicContainer").navigation();
        } else if ("NTMyBusinessCard".equals(intentUri) || "NTMyCard".equals(intentUri)) {  //我的名片

            // The card always belongs to the signed-in user, whatever userId intentMaps might
            // hold.
            String userId = UserInfoManager.getInstance().getUserId();
            String source = "";
            // source defaults to an empty string when there is no map or no "source" entry.
            if (intentMaps != null) {
                if (intentMaps.get("source") != null) {
                    source = intentMaps.get("source").toString();
                }
            }
            ARouter.getInstance().build("/na/MyCard").withString("targetUserCode", userId).withString("source", source).navigation();
        }

    }

}
