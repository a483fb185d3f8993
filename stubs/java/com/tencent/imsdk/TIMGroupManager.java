// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: groups of the in-memory chat server. Joining an
// unknown group opens it; group info and members come from who created, joined or was invited.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    public static class CreateGroupParam {
        String mNotification = "";
        List<TIMGroupMemberInfo> mMembers = new ArrayList<>();

        /**
         * The type and name are dropped in this stub, so a created group keeps neither, whereas
         * Tencent IM's CreateGroupParam passes both to the new group.
         */
        public CreateGroupParam(String type, String name) {
        }

        /**
         * Ignored in this stub, whereas the IM SDK stores the introduction with the group's info.
         */
        public void setIntroduction(String introduction) {
        }

        public void setNotification(String notification) {
            mNotification = notification;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            mMembers = members;
        }
    }

    static class Group {
        final String mId;
        String mNotification = "";
        final Set<String> mMembers = Collections.synchronizedSet(new LinkedHashSet<String>());
        final List<TIMMessage> mMessages = new ArrayList<>();

        Group(String id) {
            mId = id;
        }
    }

    private static final TIMGroupManager sInstance = new TIMGroupManager();
    private final Map<String, Group> mGroups = new HashMap<>();
    private int mSeq;

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    synchronized Group group(String id) {
        return mGroups.get(id);
    }

    private static TIMGroupDetailInfoResult info(Group g) {
        return new TIMGroupDetailInfoResult(g.mNotification, g.mMembers.size());
    }

    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        Group g = group(groupId);
        return g != null && g.mMembers.contains(TIMManager.getInstance().getLoginUser()) ? info(g) : null;
    }

    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        final List<TIMGroupDetailInfoResult> out = new ArrayList<>();
        for (final String id : groupIds) {
            Group g = group(id);
            if (g == null) {
                TIMManager.post(() -> cb.onError(10010, "group not found: " + id));
                return;
            }
            out.add(info(g));
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        Group g;
        synchronized (this) {
            g = mGroups.get(groupId);
            // An unknown id opens a new group in this stub, whereas the IM SDK fails a join to a
            // group that does not exist.
            if (g == null) mGroups.put(groupId, g = new Group(groupId));
        }
        if (!g.mMembers.add(user)) {
            TIMManager.post(() -> cb.onError(10013, "already a member of group " + groupId));
            return;
        }
        TIMManager.post(() -> {
            cb.onSuccess();
            TIMManager.getInstance().groupTips(new TIMGroupTipsElem(TIMGroupTipsType.Join, Collections.singletonList(user)));
        });
    }

    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        final Group g;
        synchronized (this) {
            String id;
            do id = "@TGS#" + (++mSeq); while (mGroups.containsKey(id));
            mGroups.put(id, g = new Group(id));
        }
        g.mNotification = param.mNotification;
        g.mMembers.add(user);
        for (TIMGroupMemberInfo m : param.mMembers) g.mMembers.add(m.mUser);
        TIMManager.post(() -> cb.onSuccess(g.mId));
    }

    public void inviteGroupMember(String groupId, List<String> users, final TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        Group g = group(groupId);
        if (g == null) {
            TIMManager.post(() -> cb.onError(10010, "group not found: " + groupId));
            return;
        }
        final List<TIMGroupMemberResult> out = new ArrayList<>();
        final List<String> added = new ArrayList<>();
        for (String u : users) {
            boolean isNew = g.mMembers.add(u);
            if (isNew) added.add(u);
            out.add(new TIMGroupMemberResult(u, isNew ? 1 : 2));
        }
        TIMManager.post(() -> {
            cb.onSuccess(out);
            if (!added.isEmpty()) TIMManager.getInstance().groupTips(new TIMGroupTipsElem(TIMGroupTipsType.Join, added));
        });
    }
}
