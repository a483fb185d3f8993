/*
 * Wraps the TIM SDK in one shared singleton that the app uses for setup, login, messaging and
 * group operations. init must run first, and only in the main process. It configures the SDK and
 * installs the user-level listeners through initUserConfig. It also registers one SDK message
 * listener that logs each element type and passes each batch on to the listeners held in
 * mTIMMessageListenerList; group tips events are passed on the same way through
 * mTIMGroupEventListenerList. login caches the user's id, identifier, name, avatar and signature
 * so that retryLogin can replay them and sendText can put the name into outgoing payloads.
 */
package io.agora.im;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.session.SessionWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentImApplication {
    /**
     * Used as the Log tag for every log line in this class; it is public and non-final, so
     * reassigning it changes the tag of all later logs.
     */
    public String tag = "tencent_im";
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same listener lists and login state.
     */
    private static final TencentImApplication mTencentImApplication = new TencentImApplication();
    /**
     * Read only by init, which builds the TIMSdkConfig from it.
     */
    public static final int SDKAPPID = 0;              // 腾讯云im APPID

    public static final String SECRETKEY = "YOUR_SECRET_KEY";           // 腾讯云im SECRETKEY

    /**
     * Filled by addMessageListener and read inside the SDK message callback in init. Listeners
     * must not add or remove entries from inside their own onNewMessages, because dispatch walks
     * this list with a for-each loop and a structural change mid-loop throws
     * ConcurrentModificationException.
     */
    public List<TIMMessageListener> mTIMMessageListenerList = new ArrayList<>(1);
    /**
     * Filled by addGroupEventListenerList and read by the onGroupTipsEvent handler set up in
     * initUserConfig; the same rule against changing it during dispatch applies.
     */
    public List<TIMGroupEventListener> mTIMGroupEventListenerList = new ArrayList<>(1);

    /**
     * 用来获取TencentImApplication单例类
     * @return TencentImApplication
     */
    public static TencentImApplication getInstance() {
        return mTencentImApplication;
    }


    /**
     * These five fields are written only by login and stay null until the first login call;
     * retryLogin passes all five back to login unchanged.
     */
    private String mUserId;
    private String mUserIdentifier;
    private String mUserName;
    private String mUserAvatar;
    private String mUserSig;
    public String getUserId() {
        return mUserId;
    }

    /**
     * 在主进程中初始化TIM SDK，SDKAPPID即为控制台中显示的SDKAppID
     */
    public void init(Application application) {
        // Outside the main process init does nothing, so the SDK, the user config and the message
        // listener are set up only in the main process.
        if (SessionWrapper.isMainProcess(application)) {

            // Keeps SDK console log printing off and passes log level 0.
            TIMSdkConfig config = new TIMSdkConfig(SDKAPPID)
                    .enableLogPrint(false)
                    .setLogLevel(0);


            TIMManager.getInstance().init(application, config);
            // Runs right after SDK init so the user config, with all its listeners, is set before
            // any login call.
            initUserConfig(application);
            // 注册消息监听
            TIMManager.getInstance().addMessageListener(new TIMMessageListener() {//消息监听器
                @Override
                public boolean onNewMessages(List<TIMMessage> msgs) {//消息的内容解析请参考消息收发文档中的消息解析说明
                    // Walks each message and then each element index from 0 to getElementCount() -
                    // 1; this per-element work only logs the type and reads or casts the element,
                    // and the batch itself is handed on below.
                    for (TIMMessage msg : msgs) {
                        for (int i = 0; i < msg.getElementCount(); ++i) {
                            TIMElem elem = msg.getElement(i);
                            TIMElemType type = elem.getType();
                            Log.d(tag, "elem type: " + type.name());
                            if (type == TIMElemType.Text) {
                                //处理文本消息
                                TIMTextElem e = (TIMTextElem) elem;
                                String text = e.getText();
                            }else if (type == TIMElemType.Image) {
                                //处理图片消息
                            }else if (type == TIMElemType.GroupSystem) {
                                TIMGroupSystemElem e = (TIMGroupSystemElem) elem;
                                //处理群System消息
                            }else if (type == TIMElemType.GroupSystem) {
                                //处理群Tips消息
                                TIMGroupTipsElem e = (TIMGroupTipsElem) elem;
                            }
                        }
                    }
                    // Each registered listener gets the full batch, unfiltered, in registration
                    // order; their return values are ignored.
                    if (mTIMMessageListenerList != null) {
                        for (TIMMessageListener listener : mTIMMessageListenerList) {
                            listener.onNewMessages(msgs);
                        }
                    }

                    return true; //返回true将终止回调链，不再调用下一个新消息监听器
                }
            });
        }
    }

    /**
     * Varargs: an empty call adds nothing, and a listener passed twice is stored twice and then
     * receives every batch twice.
     */
    public void addMessageListener(TIMMessageListener... messageListeners) {
        for (TIMMessageListener tIMMessageListener : messageListeners) {
            mTIMMessageListenerList.add(tIMMessageListener);
        }
    }
    /**
     * List.remove(Object) drops only the first entry equal to the argument, so a listener that was
     * added twice needs two removals.
     */
    public void removeMessageListener(TIMMessageListener... messageListeners) {
        for (TIMMessageListener tIMMessageListener : messageListeners) {
            mTIMMessageListenerList.remove(tIMMessageListener);
        }
    }

    /**
     * Works like addMessageListener: duplicates are kept and then receive each tips event once per
     * entry.
     */
    public void addGroupEventListenerList(TIMGroupEventListener... messageListeners) {
        for (TIMGroupEventListener tIMGroupEventListener : messageListeners) {
            mTIMGroupEventListenerList.add(tIMGroupEventListener);
        }
    }
    /**
     * Removes only the first matching entry for each argument.
     */
    public void removeGroupEventListenerList(TIMGroupEventListener... messageListeners) {
        for (TIMGroupEventListener tIMGroupEventListener : messageListeners) {
            mTIMGroupEventListenerList.remove(tIMGroupEventListener);
        }
    }

    /**
     * Builds the per-user config with status, connection, group-event and refresh listeners and
     * turns on read receipts. It then hands the config to TIMManager; only init calls it, right
     * after SDK init.
     */
    private void initUserConfig(Application application) {
        TIMUserConfig userConfig = new TIMUserConfig()
                // 设置用户状态变更事件监听器，可以监听用户被踢下线、票据过期等事件
                .setUserStatusListener(new TIMUserStatusListener() {
                    // 用户被踢下线
                    @Override
                    public void onForceOffline() {
                        Log.i(tag, "onForceOffline");
                    }

                    // 票据过期，通知控制页面执行登出
                    @Override
                    public void onUserSigExpired() {
                        Log.i(tag, "onUserSigExpired");
                        // Only routes to the controller page with key "logout"; no SDK logout is
                        // issued here, so the receiving page decides what to do.
                        ARouter.getInstance().build("/basisapp/controller")
                                .withString("key", "logout")
                                .navigation();
                    }
                })
                // 设置连接状态监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(tag, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(tag, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(tag, "onWifiNeedAuth");
                    }
                })
                // 设置群组资料、成员变更通知监听器
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i(tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                        // Forwards each tips element to every registered group listener in order;
                        // with an empty list the event is only logged.
                        if (mTIMGroupEventListenerList != null && !mTIMGroupEventListenerList.isEmpty()) {
                            for (TIMGroupEventListener listener : mTIMGroupEventListenerList) {
                                listener.onGroupTipsEvent(elem);
                            }
                        }
                    }
                })
                // 设置会话刷新监听器
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(tag, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        // Logs only the count; the refreshed conversations are not passed on.
                        Log.i(tag, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });

        //开启消息已读回执
        userConfig.enableReadReceipt(true);

        // All listener setup and enableReadReceipt happen on userConfig before it is handed over
        // here.
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    /**
     * Null before the first login; sendText reads it for the nickName field of outgoing payloads.
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Null before the first login; it is cached by login and never read elsewhere in this class.
     */
    public String getUserAvatar() {
        return mUserAvatar;
    }

    /**
     * login into tim
     * @param identifier
     * @param userSig
     * @param timCallBack
     */
    public void login(String userId, String identifier, String userName, String userAvatar, String userSig, final TIMCallBack timCallBack) {
        Log.i(tag, "登录IM--identifier：" + identifier);

        // The values are cached before the SDK call and kept even if login fails, so a later
        // retryLogin sends exactly the same identifier and signature.
        mUserId = userId;
        mUserIdentifier = identifier;
        mUserSig = userSig;
        mUserName = userName;
        mUserAvatar = userAvatar;

        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码列表请参见错误码表
                Log.d(tag, "login failed. code: " + code + " errmsg: " + desc);
                // The caller's callback is optional; with null the outcome is only logged.
                if (timCallBack != null) {
                    timCallBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(tag, "login succ");
                if (timCallBack != null) {
                    timCallBack.onSuccess();
                }
            }
        });
    }

    /**
     * Before any login all five cached values are null, and they are passed to the SDK as they
     * are.
     */
    public void retryLogin(final TIMCallBack timCallBack) {
        login(mUserId, mUserIdentifier, mUserName, mUserAvatar, mUserSig, timCallBack);
    }

    /**
     * get current login user
     * @return
     */
    public String getLoginUser() {
        // Delegates to the SDK; sendText uses this value as the message sender.
        return TIMManager.getInstance().getLoginUser();
    }

    /**
     * initStorage is asynchronous; getLocalMessage is issued only once it succeeds, and a storage
     * failure is passed to the caller's onError.
     */
    public void initLocalMessage(String identifier, final String chatToId, final TIMValueCallBack timValueCallBack) {
        // 打开本地数据库文件，初始化失败无法使用本地存储相关功能
        TIMManager.getInstance().initStorage(identifier, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // A storage failure is passed to the caller, and getLocalMessage is never
                // attempted.
                Log.e(tag, "initStorage failed, code: " + i + "|descr: " + s);
                if (timValueCallBack != null) {
                    timValueCallBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                // The conversation type is always Group, so chatToId must be a group id. All its
                // local messages are requested with count Integer.MAX_VALUE and a null anchor
                // message, and the result of that request is what reaches the caller.
                Log.i(tag, "initStorage succ");
                // 获取会话实例
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, chatToId);


                // 获取会话内所有本地消息
                conversation.getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(tag, "get msgs failed, code: " + code + "|msg: " + desc);
                        if (timValueCallBack != null) {
                            timValueCallBack.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        // The caller's onSuccess receives the raw List<TIMMessage> from the SDK.
                        Log.i(tag, "get msgs succ, size: " + msgs.size());
                        if (timValueCallBack != null) {
                            timValueCallBack.onSuccess(msgs);
                        }
                    }
                });
            }
        });
    }

    /**
     * send message
     * @param msg
     * @param receiver
     */
    public void sendText(String msg, String receiver) {

        // receiver is treated as a group id; sendText cannot send to a single user.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, receiver);

        /**
         * 发送消息内容构造
         */
        TIMMessage message = new TIMMessage();
        message.setSender(getLoginUser());
        // The timestamp is in milliseconds since the epoch, taken from Date.getTime().
        message.setTimestamp(new Date().getTime());

        /**
         * 发送自定义消息，同时支持携带扩展数据
         */
        TIMCustomElem customElem = new TIMCustomElem();
        try {
            // The payload is a JSON object. For a user named "Ann" sending "hi", it holds nickName
            // "Ann", text "hi" and type "text". Before login getUserName() is null, and org.json's
            // put with a null value removes the key, so nickName is left out. getBytes() uses
            // Android's default charset, UTF-8.
            JSONObject dataObject = new JSONObject();
            dataObject.put("nickName", getUserName());
            dataObject.put("text", msg);
            dataObject.put("type", "text");
            customElem.setData(dataObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any non-zero return from addElement is treated as failure, and the method returns
        // without sending.
        if (message.addElement(customElem) != 0) {
            Log.d(tag, "addElement failed");
            return;
        }

        // 发送消息
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                // Send outcomes are only logged; the caller gets no callback and cannot learn
                // whether the message went out.
                Log.d(tag, "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.e(tag, "SendMsg ok");
            }
        });
    }

    /**
     * log out tim
     */
    public void logout() {
        // The outcome is only logged; the cached user fields from login are kept, so retryLogin
        // can still replay them after logout.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * get group info
     * @param groupId
     * @param timValueCallBack
     */
    public void queryGroupInfo(String groupId, final TIMValueCallBack timValueCallBack) {
        // The synchronous lookup is tried first. Only when it returns null is getGroupInfo
        // requested for this single id.
        TIMGroupDetailInfo groupInfo = TIMGroupManager.getInstance().queryGroupInfo(groupId);
        if (groupInfo == null) {
            List<String> list = new ArrayList<>(1);
            list.add(groupId);
            TIMGroupManager.getInstance().getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onError(int i, String s) {
                    // Unlike most methods here, the callback is used without a null check on every
                    // path, so callers must pass a non-null callback.
                    timValueCallBack.onError(i, s);
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                    // The caller's onSuccess runs once per returned result and receives a
                    // TIMGroupDetailInfoResult, while the cached path below passes a
                    // TIMGroupDetailInfo. Callers must handle both types.
                    for (TIMGroupDetailInfoResult timGroupDetailInfoResult : timGroupDetailInfoResults) {
                        timValueCallBack.onSuccess(timGroupDetailInfoResult);
                    }
                }
            });
        } else {
            // On the cached path the callback runs synchronously on the calling thread, before
            // queryGroupInfo returns.
            timValueCallBack.onSuccess(groupInfo);
        }
    }



    /**
     * 申请加群请求(异步，如果需要知道申请是否通过，需要监听群系统消息)
     * @param groupId
     * @param reason 申请加群理由
     * @param timCallBack 操作结果回调
     */
    public void applyJoinGroup(String groupId, String reason, final TIMCallBack timCallBack) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(tag, "applyJoinGroup err code = " + i + ", desc = " + s);
                // The callback is optional; with null the result is only logged.
                if (timCallBack != null) {
                    timCallBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                Log.i(tag, "applyJoinGroup success");
                if (timCallBack != null) {
                    timCallBack.onSuccess();
                }
            }
        });
    }


    /**
     * 创建ChatRoom类型的群，并添加初始成员
     * @param groupName
     * @param initMembers
     * @param callBack
     */
    public void createGroup(String groupName, String[] initMembers, final TIMValueCallBack callBack) {
        // 创建一个ChatRoom群
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("ChatRoom", groupName);
        // Every group created here gets the same fixed introduction and notification text.
        param.setIntroduction("hello world");
        param.setNotification("welcome to our group");
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        // A null initMembers gives an empty member list, so the group is created with no initial
        // members.
        if (initMembers != null) {
            for (String member : initMembers) {
                list.add(new TIMGroupMemberInfo(member));
            }
        }
        param.setMembers(list);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {//创建群组
            @Override
            public void onError(int code, String desc) {//创建失败
                Log.d(tag, "create group failed. code: " + code + " errmsg: " + desc);
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(String s) {//创建成功 ,s 为 groupId
                // s is the new group id, and the caller's onSuccess receives it as a String.
                Log.d(tag, "create group succ, groupId:" + s);
                if (callBack != null) {
                    callBack.onSuccess(s);
                }
            }
        });
    }

    /**
     * groupName is passed to inviteGroupMember as the group id, so it must hold the id, not a
     * display name.
     */
    public void addUserToGroup(String userId, String groupName) {
        /**
         *  邀请用户加入一个指定的群组
         */
        ArrayList<String> users = new ArrayList<>();
        users.add(userId);
        TIMValueCallBack o = new TIMValueCallBack<List<TIMGroupMemberResult>>() {//邀请成员回调
            @Override
            public void onError(int code, String desc) {//失败
                Log.d(tag, "inviteGroupMember failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> result) {//成功
                // Per-user invite results are only logged; no callback reaches the caller.
                for(TIMGroupMemberResult r: result){
                    Log.d(tag, "result: " + r.getResult() + " user: " + r.getUser());
                }
            }
        };
        TIMGroupManager.getInstance().inviteGroupMember(groupName, users, o);
    }

    /**
     * Only stored here; nothing else in this class reads it.
     */
    public void setProductionEnv(boolean env) {
        mProductionEnv = env;
    }

    public boolean getProductionEnv() {
        return mProductionEnv;
    }


    /**
     * Defaults to false until setProductionEnv is called.
     */
    private boolean mProductionEnv;
}
