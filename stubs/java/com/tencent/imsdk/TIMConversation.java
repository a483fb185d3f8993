// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: a group conversation; sending stores the message in
// the group's history and hands it to every TIMManager message listener.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String mPeer;

    TIMConversation(String peer) {
        mPeer = peer;
    }

    public void getLocalMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        TIMGroupManager.Group g = TIMGroupManager.getInstance().group(mPeer);
        final List<TIMMessage> out = new ArrayList<>();
        if (g != null) {
            synchronized (g) {
                int start = last == null ? -1 : g.mMessages.indexOf(last);
                for (int i = (start < 0 ? g.mMessages.size() : start) - 1; i >= 0 && out.size() < count; i--) {
                    out.add(g.mMessages.get(i));
                }
            }
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager m = TIMManager.getInstance();
        String user = m.getLoginUser();
        TIMGroupManager.Group g = TIMGroupManager.getInstance().group(mPeer);
        if (user == null) {
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        if (g == null || !g.mMembers.contains(user)) {
            TIMManager.post(() -> cb.onError(10007, "not a member of group " + mPeer));
            return;
        }
        if (msg.mSender == null) msg.mSender = user;
        if (msg.mTimestamp == 0) msg.mTimestamp = System.currentTimeMillis() / 1000;
        synchronized (g) {
            g.mMessages.add(msg);
        }
        TIMManager.post(() -> {
            cb.onSuccess(msg);
            // Delivers to this client's own listeners, unlike the real SDK, which does not report
            // a sender's own message as new.
            m.deliver(msg);
        });
    }
}
