/*
 * Runs a live-room screen that joins an Agora RTC channel, can broadcast the local camera and push
 * it to a CDN through PushToCDNHelper, and in parallel joins a Tencent IM group named after the
 * channel for chat, room notices and viewer counts. onCreate fills the launch fields and writes
 * engine settings before super.onCreate. Only after the storage, audio and camera permissions pass
 * does it run initLiveStreaming, initData and initIm in that order. RTC and IM callbacks post
 * their view work through runOnUiThread and keep mUserInfo, the uid-to-view map the CDN helper
 * reads for its layout, in step with who is in the channel. Leaving by button, back or onStop ends
 * the push and finishes the activity.
 */
package io.agora.openlive.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.util.PermissionTool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import io.agora.im.TencentImApplication;
import io.agora.openlive.AgoraApplication;
import io.agora.openlive.Constants;
import io.agora.openlive.IAgoraApplicationHanderCallback;
import io.agora.openlive.R;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.stats.LocalStatsData;
import io.agora.openlive.stats.RemoteStatsData;
import io.agora.openlive.stats.StatsData;
import io.agora.openlive.ui.VideoGridContainer;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends RtcBaseActivity {
    @Override
    protected void onGlobalLayoutCompleted() {
    }

    /**
     * Client role passed to the RTC engine; 1 makes this screen a broadcaster, and 0 means unset,
     * which makes onCreate and initLiveStreaming fall back to Intent extras.
     */
    public int role = 0;
    public String publishUrl;
    public String token;
    public String channelName;
    public String liveStreamingName;
    public String roomId;
    public String userId;
    public String userPhoto;

    private VideoGridContainer mVideoGridContainer;

    private PushToCDNHelper mPushToCDNHelper;

    private boolean mIsBroadcaster;
    private TextView mTvLiveStartTime, mTvLivePvSize;
    private View mTvLivePvSizeContainer;
    private ImageView mMuteAudioBtn;
    private LinearLayout mLlBottomContainer;
    private SurfaceView mBigView;
    /**
     * Uid reported by onJoinChannelSuccess; the key for the local view in mUserInfo and the main
     * uid handed to the CDN helper.
     */
    private int mBigUserId;
    /**
     * Uid to view for everyone in the channel, the local user included once joined;
     * PushToCDNHelper receives this map on start and on each remote join or leave to rebuild its
     * transcoding layout.
     */
    private Map<Integer, UserInfo> mUserInfo = new HashMap<>();
    private VideoEncoderConfiguration.VideoDimensions mVideoDimension;//视频分辨率
    private String tag = "live_streaming";

    private String mIMGroupID;//channelName
    /**
     * Viewer count from IM: reset to the group's online member number on each group info reply,
     * then raised or lowered by join and quit tips.
     */
    private long mPvSize;
    private RecyclerView mRvChat;
    private MyRVAdapter mAdapter1;
    private TIMMessageListener mTimMessageListener;
    private TIMGroupEventListener mTimGroupEventListener;
    /**
     * First non-empty group notice; once set, the polling in queryLivePvSize stops asking for
     * group info.
     */
    private String mGroupNotification;
    private CommentInputDialog mDialog;
    private View mInputImBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Router injection runs first; the checks below then read plain Intent extras only for
        // fields it left at 0 or empty.
        ARouter.getInstance().inject(this);
        if (role == 0)
            role = getIntent().getIntExtra("role", 1);
        if (TextUtils.isEmpty(publishUrl))
            publishUrl = getIntent().getStringExtra("publishUrl");
        if (TextUtils.isEmpty(token))
            token = getIntent().getStringExtra("token");
        if (TextUtils.isEmpty(channelName))
            channelName = getIntent().getStringExtra("channelName");
        if (TextUtils.isEmpty(liveStreamingName))
            liveStreamingName = getIntent().getStringExtra("liveStreamingName");
        if (TextUtils.isEmpty(roomId))
            roomId = getIntent().getStringExtra("roomId");
        if (TextUtils.isEmpty(userId))
            userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userPhoto))
            userPhoto = getIntent().getStringExtra("userPhoto");
        Log.i(tag, "-->open page param:<--channelName:" + channelName + "-->publishUrl<--" + publishUrl + "-->liveStreamingName<--" + liveStreamingName);

        EngineConfig config = config();
        if (!TextUtils.isEmpty(channelName)) {
            config.setChannelName(channelName);
        }


        // Index 5 selects an entry of Constants.VIDEO_DIMENSIONS; initData reads it back into
        // mVideoDimension for the CDN size and local stats.
        config.setVideoDimenIndex(5);
        //显示码率信息
        config.setIfShowVideoStats(false);
        // With stats off, every stats callback below returns at its first line.
        statsManager().enableStats(false);
        config.setMirrorLocalIndex(0);//本地镜像
        config.setMirrorRemoteIndex(2);//不镜像
        config.setMirrorEncodeIndex(2);//不镜像

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);

        // The three init steps run only from this callback, so no RTC join, view lookup or IM join
        // happens until all four permissions are granted.
        PermissionTool.checkPermission(this,
                "本功能需要授权读写存储卡和相机以及录音权限",
                "本功能需要授权读写存储卡和相机以及录音权限",
                new Runnable() {
                    @Override
                    public void run() {
                        initLiveStreaming();

                        initData();

                        initIm();
                    }
                }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

    }

    /**
     * Sets up the comment dialog and chat list, then asks to join the IM group; listeners and
     * polling start only from the join callbacks, through configIM.
     */
    private void initIm() {
        mDialog = new CommentInputDialog(this);
        mDialog.setOnTextSendListener(new CommentInputDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                sendTextMsg(msg);
            }
        });
        // The input button is hidden and disabled while the dialog is showing and restored when it
        // closes, so it cannot open a second dialog.
        mInputImBtn = findViewById(R.id.et_content);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mInputImBtn.setVisibility(View.VISIBLE);
                mInputImBtn.setEnabled(true);
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mInputImBtn.setVisibility(View.INVISIBLE);
                mInputImBtn.setEnabled(false);
            }
        });
        mInputImBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDialog.isShowing())
                    mDialog.open();
            }
        });
        // With IM turned off only the button is hidden; the dialog, list and group join are still
        // set up.
        if (!ConfigConstant.getInstance().mNeedIm) {
            mInputImBtn.setVisibility(View.GONE);
        }
        mRvChat = (RecyclerView) findViewById(R.id.rv_chat_list);
        //实例化布局管理，布局为线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest lines at the bottom of the list.
        mLayoutManager.setStackFromEnd(true);
        mRvChat.setLayoutManager(mLayoutManager);
        mAdapter1 = new MyRVAdapter(this);
        mRvChat.setAdapter(mAdapter1);
        // Any touch on the list closes the dialog; returning false leaves the touch to the list so
        // it still scrolls.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mDialog.close();
                return false;
            }
        });

        // 群 ID 直接使用频道名
        mIMGroupID = channelName;
        // The join request goes out even with IM off; the callbacks check mNeedIm before calling
        // configIM.
        applyJoinGroup(mIMGroupID, "我是主播");
    }

    /**
     * Runs once the group is joined: starts the 30-second count polling, loads stored messages and
     * registers the message and group event listeners, which onDestroy removes.
     */
    private void configIM() {
        queryLivePvSize(mIMGroupID);
        TencentImApplication.getInstance().initLocalMessage(TencentImApplication.getInstance().getLoginUser(), mIMGroupID, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // The stored list is reversed in place before display, so its last item is shown
                // first.
                Collections.reverse(timMessages);
                readMessage(timMessages);
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        mTimMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                readMessage(list);
                return true; //返回true将终止回调链，不再调用下一个新消息监听器
            }
        };
        TencentImApplication.getInstance().addMessageListener(mTimMessageListener);
        initGroupEventListener();

    }

    /**
     * Turns every element of every message into its own IMMessage and posts it for display.
     * Elements that set no text here (images, system elements, unreadable custom data) are dropped
     * by showMessage, which skips empty text.
     */
    private void readMessage(List<TIMMessage> list) {
        for (TIMMessage msg : list) {
            for (int i = 0; i < msg.getElementCount(); ++i) {
                final IMMessage mMessageEntity = new IMMessage();
                //获取当前元素
                TIMElem ele = msg.getElement(i);
                TIMElemType elemType = ele.getType();
                if (elemType == TIMElemType.Text) {
                    //处理文本消息
                    TIMTextElem e = (TIMTextElem) ele;
                    mMessageEntity.text = e.getText();
                } else if (elemType == TIMElemType.Image) {
                    //图片消息不处理
                } else if (elemType == TIMElemType.GroupSystem) {
                    //处理群系统消息
                    TIMGroupSystemElem e = (TIMGroupSystemElem) ele;
                } else if (elemType == TIMElemType.GroupSystem) {
                    //处理群 Tips 消息
                    TIMGroupTipsElem e = (TIMGroupTipsElem) ele;
                } else if (elemType == TIMElemType.Custom) {
                    //处理自定义消息
                    TIMCustomElem e = (TIMCustomElem) ele;
                    try {
                        // Custom data is decoded as UTF-8 and parsed as a JSON object with text,
                        // nickName and type keys; bad JSON is logged and the element gets no text.
                        String str = new String(e.getData(), "UTF-8");
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                String text = jsonObject.optString("text");
                                String nickName = jsonObject.optString("nickName");
                                String type = jsonObject.optString("type");
                                //type:joinRoom 加入房间
                                //type:text 聊天内容
                                switch (type) {
                                    // Maps type to a display kind: joinRoom gives 2, text and any
                                    // other value give 0; kind 1 is used for notices by
                                    // setGroupNotification. For example
                                    // {"type":"joinRoom","text":"hi","nickName":"x"} becomes kind
                                    // 2 with text hi.
                                    default:
                                        mMessageEntity.type = 0;
                                        break;
                                    case "joinRoom":
                                        mMessageEntity.type = 2;
                                        break;
                                    case "text":
                                        mMessageEntity.type = 0;
                                        break;
                                }
                                mMessageEntity.text = text;
                                mMessageEntity.nickName = nickName;
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
                // The entity is made fresh for each element, so each posted runnable shows its own
                // line.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(mMessageEntity);
                    }
                });
            }
        }


    }

    /**
     * 申请加群,如果已经在群中,则直接进入房间
     *
     * @param groupId 房间号
     * @param reason  申请加群理由
     */
    private void applyJoinGroup(String groupId, String reason) {
        TencentImApplication.getInstance().applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // Error 6014 logs in again and then retries the join; 10013 (already a member) is
                // handled like success; 10002 sends the request again at once, each time it comes
                // back; any other code is ignored, so configIM does not run.
                if (i == 6014) {
                    TencentImApplication.getInstance().retryLogin(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess() {
                            // Retries with the field rather than groupId; initIm makes the two
                            // equal.
                            applyJoinGroup(mIMGroupID, "我是主播");
                        }
                    });
                } else if (i == 10013) {// 已在群中
                    if (ConfigConstant.getInstance().mNeedIm) {
                        configIM();
                    }
                } else if (i == 10002) {
                    // 重新申请加群
                    applyJoinGroup(mIMGroupID, "我是主播");
                }
            }

            @Override
            public void onSuccess() {
                if (ConfigConstant.getInstance().mNeedIm) {
                    configIM();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is gated by the same mNeedIm flag that decides whether configIM registered the
        // listeners; the null checks cover a join that never succeeded.
        if (ConfigConstant.getInstance().mNeedIm) {
            if (mTimMessageListener != null)
                TencentImApplication.getInstance().removeMessageListener(mTimMessageListener);
            if (mTimGroupEventListener != null)
                TencentImApplication.getInstance().removeGroupEventListenerList(mTimGroupEventListener);
        }
    }

    /**
     * Polls the viewer count every 30 seconds: the app-level handler is called with code 1 and the
     * room id for livePvNum, shown as a play count, and the IM group info is read while no notice
     * is known. The polls share one label with the join and quit tips, so whichever update runs
     * last sets its text.
     */
    private void queryLivePvSize(final String channelName) {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("id", roomId);
        AgoraApplication.getInstance().mIAgoraApplicationHander.handler(1, map, new IAgoraApplicationHanderCallback() {
            @Override
            public void handlerCallback(boolean success, final Object result) {
                Log.i(tag, "queryLivePvSize:" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handler reply is used only when it is a Map holding livePvNum.
                        if (result != null && result instanceof Map) {
                            Map map = (Map) result;
                            if (map.containsKey("livePvNum")) {
                                String livePvNum = map.get("livePvNum").toString();
                                if (!TextUtils.isEmpty(livePvNum)) {
                                    // The value is parsed as a double and cut to an int, so "12.0"
                                    // shows as 12次观看; 0 leaves the label as it was.
                                    double t = Double.parseDouble(livePvNum);
                                    if (t != 0) {
                                        mTvLivePvSize.setText((int) t + "次观看");
                                        mTvLivePvSizeContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        // Group info is asked for only while no notice is known; each reply also resets mPvSize to
        // the online member number.
        if (TextUtils.isEmpty(mGroupNotification))
            TencentImApplication.getInstance().queryGroupInfo(mIMGroupID, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    TIMGroupDetailInfo timGroupDetailInfo = (TIMGroupDetailInfo) o;
                    if (timGroupDetailInfo != null) {
                        mPvSize = timGroupDetailInfo.getOnlineMemberNum();
                        // Checked again inside the callback so only the first non-empty notice is
                        // stored and shown.
                        if (TextUtils.isEmpty(mGroupNotification)) {
                            mGroupNotification = timGroupDetailInfo.getGroupNotification();
                            if (!TextUtils.isEmpty(mGroupNotification)) {
                                setGroupNotification(mGroupNotification);
                            }
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        // Reschedules itself through the label's handler, carrying the same channel name forward.
        mTvLivePvSize.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryLivePvSize(channelName);
            }
        }, 30000);
    }

    /**
     * Registered from configIM with the message listener; join and quit tips adjust the count,
     * notice changes add a notice line.
     */
    private void initGroupEventListener() {
        //群事件监听
        mTimGroupEventListener = new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                TIMGroupTipsType timGroupTipsType = timGroupTipsElem.getTipsType();
                // Join and Quit adjust mPvSize by the number of users in the tip; of the other tip
                // types only group info changes are handled.
                switch (timGroupTipsType) {
                    case Join:
                        List<String> userList = timGroupTipsElem.getUserList();
                        if (userList != null) {
                            // For example, with mPvSize at 5 a tip listing two users makes 7,
                            // shown as 7人观看.
                            mPvSize += userList.size();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A count of 0 leaves the label and its container as they were.
                                if (mPvSize != 0) {
                                    mTvLivePvSize.setText(String.valueOf(mPvSize) + "人观看");
                                    mTvLivePvSizeContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                    case Quit:
                        List<String> userList1 = timGroupTipsElem.getUserList();
                        if (userList1 != null) {
                            mPvSize -= userList1.size();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPvSize != 0) {
                                    mTvLivePvSize.setText(String.valueOf(mPvSize) + "人观看");
                                    mTvLivePvSizeContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                    case ModifyGroupInfo:
                        List<TIMGroupTipsElemGroupInfo> groupInfoList = timGroupTipsElem.getGroupInfoList();
                        if (groupInfoList != null && !groupInfoList.isEmpty()) {
                            for (TIMGroupTipsElemGroupInfo timGroupTipsElemGroupInfo : groupInfoList) {
                                TIMGroupTipsGroupInfoType type = timGroupTipsElemGroupInfo.getType();
                                // Only notice changes are acted on; each non-empty new notice
                                // becomes a notice line, without updating mGroupNotification.
                                switch (type) {
                                    case ModifyNotification:
                                        final String content = timGroupTipsElemGroupInfo.getContent();
                                        if (!TextUtils.isEmpty(content)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setGroupNotification(content);
                                                }
                                            });
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        TencentImApplication.getInstance().addGroupEventListenerList(mTimGroupEventListener);
    }

    /**
     * Builds a kind-1 line carrying the current IM user's name and passes it straight to
     * showMessage.
     */
    private void setGroupNotification(String content) {
        IMMessage mMessageEntity = new IMMessage();
        mMessageEntity.type = 1;
        mMessageEntity.text = content;
        mMessageEntity.nickName = TencentImApplication.getInstance().getUserName();
        showMessage(mMessageEntity);
    }

    /**
     * Echoes the typed text into the list at once, then sends it to the group; the echo does not
     * wait for the send.
     */
    private void sendTextMsg(String msg) {
        IMMessage mMessageEntity = new IMMessage();
        mMessageEntity.text = msg;
        mMessageEntity.nickName = TencentImApplication.getInstance().getUserName();
        showMessage(mMessageEntity);
        updateMsg(msg);
    }

    /**
     * Skips entries with empty text, appends the rest and scrolls to the new last row.
     */
    private void showMessage(IMMessage mMessageEntity) {
        if (TextUtils.isEmpty(mMessageEntity.text))
            return;
        mAdapter1.addData(mMessageEntity);
        mRvChat.scrollToPosition(mAdapter1.getItemCount() - 1);
    }

    /**
     * 发送文本消息
     */
    private void updateMsg(final String mMessgae) {
        TencentImApplication.getInstance().sendText(mMessgae, mIMGroupID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping ends the live session. Going to the background finishes the activity and stops
        // the CDN push.
        leave();
    }

    /**
     * 初始化直播播放
     */
    private void initLiveStreaming() {
        // The handler is registered before joinChannel so the join result reaches the callbacks
        // below.
        registerRtcEventHandler(this);
        configVideo();
        // The join is requested before the views and mVideoGridContainer are looked up;
        // onJoinChannelSuccess posts its work to the UI thread and checks mBigView for null.
        joinChannel();
        ImageView live_user_photo = ((ImageView) findViewById(R.id.live_user_photo));
        TextView live_room_name = (TextView) findViewById(R.id.live_room_name);
        mTvLiveStartTime = (TextView) findViewById(R.id.live_start_time);
        mTvLivePvSize = (TextView) findViewById(R.id.live_pv_size);
        mTvLivePvSizeContainer = findViewById(R.id.live_pv_size_container);
        //expand
        ImageView ivSwitchBottom = findViewById(R.id.iv_switch_bottom);
        ivSwitchBottom.setActivated(false);
        mLlBottomContainer = findViewById(R.id.bottom_container);//收缩
        // With IM on the avatar comes from the IM profile, falling back to the launch userPhoto
        // when that is empty.
        String userPhoto_ = ConfigConstant.getInstance().mNeedIm ? TencentImApplication.getInstance().getUserAvatar() : userPhoto;
        if (TextUtils.isEmpty(userPhoto_)) {
            userPhoto_ = userPhoto;
        }
        Glide.with(this).load(userPhoto_).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(live_user_photo);
        live_room_name.setText(liveStreamingName);
        // The clock starts at 00:00:00 when the screen opens, not when the stream goes live.
        startLiveStreamingTimer(0);

        // Only reached with role still 0, which after onCreate means the role extra was present
        // and 0; then key_client_role decides, defaulting to 2.
        if (role == 0)
            role = getIntent().getIntExtra("key_client_role", 2);
        // Only role 1 broadcasts; any other value leaves the screen watching.
        mIsBroadcaster = (role == 1);

        mMuteAudioBtn = findViewById(R.id.live_btn_mute_audio);
        // Mute buttons start activated only for a broadcaster, matching audio and video being on.
        mMuteAudioBtn.setActivated(mIsBroadcaster);
        findViewById(R.id.live_btn_mute_video).setActivated(mIsBroadcaster);

        ImageView im = findViewById(R.id.live_btn_im);
        im.setActivated(true);
        if (!ConfigConstant.getInstance().mNeedIm) {
            im.setVisibility(View.GONE);
        }

        ImageView beautyBtn = findViewById(R.id.live_btn_beautification);
        beautyBtn.setActivated(true);
        // Beauty starts on, matching the activated button.
        rtcEngine().setBeautyEffectOptions(beautyBtn.isActivated(),
                Constants.DEFAULT_BEAUTY_OPTIONS);

        mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
        mVideoGridContainer.setStatsManager(statsManager());

        // The raw role goes to the engine; startBroadcast then sets the broadcaster role again.
        rtcEngine().setClientRole(role);

        if (mIsBroadcaster) startBroadcast();
    }

    /**
     * Shows elapsed seconds as HH:MM:SS and re-posts itself every second with the count plus one,
     * so the clock counts callbacks rather than reading real time. Example: 3725 gives h 1 and s
     * 125, then d 2 and s 5, shown as 01:02:05.
     */
    private void startLiveStreamingTimer(final int timeSize) {
        int h = 0;
        int d = 0;
        int s = timeSize;
        if (s >= 3600) {
            // 计算小时
            h = s / 3600;
            // 剩余秒数
            s = s % 3600;
        }
        if (s >= 60) {
            // 计算分钟
            d = s / 60;
            // 剩余秒数
            s = s % 60;
        }
        // Each part under 10 gets a leading zero; hours past 99 print in full.
        String hourStr = (h > 0 ? (h < 10 ? "0" + h : String.valueOf(h)) : "00") + ":";
        String minuteStr = hourStr + (d > 0 ? (d < 10 ? "0" + d : String.valueOf(d)) : "00") + ":";
        String hourAndMinuteAndSecond = minuteStr + (s > 0 ? (s < 10 ? "0" + s : String.valueOf(s)) : "00");
        mTvLiveStartTime.setText(hourAndMinuteAndSecond);
        // Rescheduling stops once the activity is destroyed; the text itself is set on every call.
        if (!isDestroyed())
            mTvLiveStartTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLiveStreamingTimer(timeSize + 1);
                }
            }, 1000);
    }

    protected void joinChannel() {
        String userId_ = !TextUtils.isEmpty(userId) ? userId : TencentImApplication.getInstance().getUserId();
        // The launch userId wins over the IM user id; an id starting with B has that letter
        // replaced by 66, so B123 joins as 66123.
        if (!TextUtils.isEmpty(userId_) && userId_.startsWith("B")) {
            // 以 B 开头的账号，把前缀换成 66
            userId_ = "66" + userId_.substring(1);
        }
        // Joins with a string account and the launch token; the numeric uid used elsewhere arrives
        // in onJoinChannelSuccess.
        rtcEngine().joinChannelWithUserAccount(token, channelName, userId_);
    }

    private void initData() {
        // Reads the index set in onCreate; mVideoDimension is used by onJoinChannelSuccess for the
        // CDN size and by onLocalVideoStats.
        mVideoDimension = Constants.VIDEO_DIMENSIONS[
                config().getVideoDimenIndex()];
    }

    private void startBroadcast() {
        // Uid 0 with the local flag is used for the local surface; mBigView keeps it so
        // onJoinChannelSuccess can add it to mUserInfo.
        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        SurfaceView surface = prepareRtcVideo(0, true);
        mBigView = surface;
        mVideoGridContainer.addUserVideoSurface(0, surface, true);
        mMuteAudioBtn.setActivated(true);
    }

    private void stopBroadcast() {
        // Reverses startBroadcast: back to audience, with the local surface removed from the
        // engine and the grid.
        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        removeRtcVideo(0, true);
        mVideoGridContainer.removeUserVideo(0, true);
        mMuteAudioBtn.setActivated(false);
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        Log.i(tag, "-->onJoinChannelSuccess<--" + channel + "  -->uid<--" + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores the local uid; the local view is registered in mUserInfo only if
                // startBroadcast already made one.
                mBigUserId = uid;
                // 本地画面可能尚未创建
                if (mBigView != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.view = mBigView;
                    userInfo.uid = mBigUserId;
                    userInfo.view.setZOrderOnTop(true);
                    userInfo.view.setZOrderMediaOverlay(true);
                    mUserInfo.put(mBigUserId, userInfo);
                }

                // Only a broadcaster starts the CDN push, with the configured size and the current
                // map; otherwise mPushToCDNHelper stays null, which the join, leave and stop paths
                // check.
                if (mIsBroadcaster) {
                    mPushToCDNHelper = new PushToCDNHelper();
                    mPushToCDNHelper.start(rtcEngine(), publishUrl, mVideoDimension.width, mVideoDimension.height, mBigUserId, mUserInfo);
                }
            }
        });
    }


    @Override
    public void onUserJoined(final int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = new UserInfo();
                // This view is bound to the remote uid in hidden render mode and kept for the CDN
                // layout; the grid gets its own surface from renderRemoteUser once the first frame
                // decodes.
                userInfo.view = RtcEngine.CreateRendererView(LiveActivity.this);
                userInfo.uid = uid;
                userInfo.view.setZOrderOnTop(true);
                mUserInfo.put(uid, userInfo);
                rtcEngine().setupRemoteVideo(new VideoCanvas(userInfo.view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                // The layout is rebuilt only after the push started, and only by a broadcaster.
                if (mPushToCDNHelper != null && mIsBroadcaster) {
                    mPushToCDNHelper.setTranscoding(rtcEngine(), uid, mUserInfo);
                }
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The grid surface and map entry are removed first, so the rebuilt layout no
                // longer holds the user.
                removeRemoteUser(uid);
                mUserInfo.remove(uid);
                if (mPushToCDNHelper != null && mIsBroadcaster) {
                    mPushToCDNHelper.setTranscoding(rtcEngine(), uid, mUserInfo);
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Remote users enter the grid only once their first video frame is decoded.
                renderRemoteUser(uid);
            }
        });
    }

    private void renderRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        mVideoGridContainer.addUserVideoSurface(uid, surface, false);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    private void removeRemoteUser(int uid) {
        removeRtcVideo(uid, false);
        mVideoGridContainer.removeUserVideo(uid, false);
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Stats slot 0 holds the local data; width and height come from the configured dimension,
        // and the frame rate from the engine.
        if (!statsManager().isEnabled()) return;

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
        if (data == null) return;

        data.setWidth(mVideoDimension.width);
        data.setHeight(mVideoDimension.height);
        data.setFramerate(stats.sentFrameRate);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        // Network, bitrate and CPU figures go into the local slot 0 when stats are on.
        if (!statsManager().isEnabled()) return;

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
        if (data == null) return;

        data.setLastMileDelay(stats.lastmileDelay);
        data.setVideoSendBitrate(stats.txVideoKBitRate);
        data.setVideoRecvBitrate(stats.rxVideoKBitRate);
        data.setAudioSendBitrate(stats.txAudioKBitRate);
        data.setAudioRecvBitrate(stats.rxAudioKBitRate);
        data.setCpuApp(stats.cpuAppUsage);
        data.setCpuTotal(stats.cpuAppUsage);
        data.setSendLoss(stats.txPacketLossRate);
        data.setRecvLoss(stats.rxPacketLossRate);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!statsManager().isEnabled()) return;

        // Looked up by the reported uid, so the local slot and each remote slot get their own
        // quality text.
        StatsData data = statsManager().getStatsData(uid);
        if (data == null) return;

        data.setSendQuality(statsManager().qualityToString(txQuality));
        data.setRecvQuality(statsManager().qualityToString(rxQuality));
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        // Remote slots are keyed by uid; a uid without a slot is skipped.
        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setWidth(stats.width);
        data.setHeight(stats.height);
        data.setFramerate(stats.rendererOutputFrameRate);
        data.setVideoDelay(stats.delay);
    }

    @Override
    public void onConnectionStateChanged(final int state, final int reason) {
        Log.i(tag, "onConnectionStateChanged--state:" + state + "--reason:" + reason);
        showHint("state:" + state + "--reason:" + reason);
        // Only reason 9 shows a toast, posted through runOnUiThread like the other view work.
        if (reason == 9) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LiveActivity.this, "直播凭证失效", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setAudioNetDelay(stats.networkTransportDelay);
        data.setAudioNetJitter(stats.jitterBufferDelay);
        data.setAudioLoss(stats.audioLossRate);
        data.setAudioQuality(statsManager().qualityToString(stats.quality));
    }

    @Override
    public void finish() {
        // Stats are cleared after finish. leave can reach this more than once, from onBackPressed
        // and again from onStop.
        super.finish();
        statsManager().clearAllData();
    }

    public void onLeaveClicked(View view) {
        leave();
    }

    private void leave() {
        // The helper is null unless a broadcaster's join succeeded; finish follows either way.
        if (mPushToCDNHelper != null) {
            mPushToCDNHelper.end();
        }
        finish();
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine().switchCamera();
    }

    /**
     * Flips the button and applies its new state to the beauty filter.
     */
    public void onBeautyClicked(View view) {
        view.setActivated(!view.isActivated());
        rtcEngine().setBeautyEffectOptions(view.isActivated(),
                Constants.DEFAULT_BEAUTY_OPTIONS);
    }

    public void onSwitchBottomClicked(View view) {
        // Activated means the bottom bar is shown; the button starts not activated, so the first
        // press shows the container.
        if (mLlBottomContainer == null) return;
        view.setActivated(!view.isActivated());
        mLlBottomContainer.setVisibility(view.isActivated() ? View.VISIBLE : View.GONE);
    }

    public void onImClicked(View view) {
        if (mRvChat == null || mInputImBtn == null) return;
        // The button starts activated with the chat shown; pressing while activated hides the list
        // and disables the input button, pressing again shows and enables them.
        mRvChat.setVisibility(view.isActivated() ? View.GONE : View.VISIBLE);
        mInputImBtn.setVisibility(view.isActivated() ? View.INVISIBLE : View.VISIBLE);
        mInputImBtn.setEnabled(!view.isActivated());
        view.setActivated(!view.isActivated());
    }

    public void onMuteAudioClicked(View view) {
        // Activated means audio is live: pressing mutes when activated and unmutes when not, then
        // flips the flag.
        rtcEngine().muteLocalAudioStream(view.isActivated());
        view.setActivated(!view.isActivated());
    }

    public void onMuteVideoClicked(View view) {
        // Activated means broadcasting: pressing stops the local broadcast or starts it again.
        if (view.isActivated()) stopBroadcast();
        else startBroadcast();

        view.setActivated(!view.isActivated());
    }

    public void onPushStreamClicked(View view) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leave();
    }

    /**
     * 推流状态回调
     */
    @Override
    public void onRtmpStreamingStateChanged(String url, int state, final int errCode) {
        Log.i(tag, "-->onRtmpStreamingStateChanged<--" + "url" + url + "  -->state<--" + state + "  -->errCode<--" + errCode);
        String stateStr = "";
        // States 0, 1 and 2 are named as ended, connecting and running; any other state gives an
        // empty hint.
        switch (state) {
            case 0:
                stateStr = "推流结束";
                break;
            case 2:
                stateStr = "推流正在进行";
                break;
            case 1:
                stateStr = "正在连接";
                break;
        }
        showHint(stateStr);
        String hint = "";
        // Error 3 or 4 re-adds the publish URL through the helper on every such report, 0 counts
        // as success, and anything else is reported with its code.
        switch (errCode) {
            case 3:
            case 4:
                // 重新添加推流地址
                hint = "推流失败重试";
                if (mPushToCDNHelper != null)
                    mPushToCDNHelper.addPublishStreamUrl();
                break;
            case 0:
                hint = "推流成功";
                break;
            default:
                hint = "推流失败：" + errCode;
                break;
        }
        showHint(hint);
    }

    private void showHint(final String stateStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
