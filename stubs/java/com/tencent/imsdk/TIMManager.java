// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: an in-memory chat server. Login succeeds for any
// non-empty identifier; results and new messages arrive on the main Looper.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real SDK, this stub never contacts a server: init returns true and ignores its
 * Context and config, login accepts any userSig, and login and logout never reach the network.
 */
public class TIMManager {
    private static final TIMManager sInstance = new TIMManager();
    private final List<TIMMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> mConversations = new HashMap<>();
    private TIMUserConfig mUserConfig = new TIMUserConfig();
    private volatile String mLoginUser;

    public static TIMManager getInstance() {
        return sInstance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        mUserConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (TextUtils.isEmpty(identifier)) {
            post(() -> cb.onError(6017, "identifier is empty"));
            return;
        }
        mLoginUser = identifier;
        post(() -> {
            cb.onSuccess();
            if (mUserConfig.mConnListener != null) mUserConfig.mConnListener.onConnected();
        });
    }

    public void logout(final TIMCallBack cb) {
        mLoginUser = null;
        post(cb::onSuccess);
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public void initStorage(String identifier, final TIMCallBack cb) {
        post(cb::onSuccess);
    }

    /**
     * The conversation type is ignored, so a C2C chat and a group that share a peer id get one
     * shared TIMConversation.
     */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = mConversations.get(peer);
        if (c == null) mConversations.put(peer, c = new TIMConversation(peer));
        return c;
    }

    void deliver(TIMMessage msg) {
        List<TIMMessage> list = Collections.singletonList(msg);
        for (TIMMessageListener l : mMessageListeners) {
            if (l.onNewMessages(list)) break;
        }
    }

    void groupTips(TIMGroupTipsElem elem) {
        if (mUserConfig.mGroupEventListener != null) mUserConfig.mGroupEventListener.onGroupTipsEvent(elem);
    }
}
