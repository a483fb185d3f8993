/*
 * Publishes the channel's video to a CDN URL through RtcEngine transcoding. start picks a bitrate
 * from the resolution and builds the LiveTranscoding once. It then lays out every user in the map
 * into a tile grid and adds the publish URL. setTranscoding can be called again to re-lay out
 * users as they change, and end removes the URL. Both setTranscoding and end need start to have
 * run first, since they use the engine, URL and transcoding stored there.
 */
package io.agora.openlive.activities;

import android.util.Log;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;

import java.util.ArrayList;
import java.util.Map;

public class PushToCDNHelper {

    private LiveTranscoding mLiveTranscoding;
    private RtcEngine mRtcEngine;
    private String mPublishUrl;

    public void start(RtcEngine engine, String url, int resolution, int width, int uid, Map<Integer, UserInfo> mUsers) {
        mRtcEngine = engine;
        mPublishUrl = url;
        // Bitrate is looked up from the resolution value, for example 640 gives 1000 and 320 gives
        // 280. Any unlisted value gives 1800, and the frame rate is fixed at 15.
        int bitrate;
        switch (resolution) {
            case 1280:
                bitrate = 2260;
                break;
            case 960:
                bitrate = 1820;
                break;
            case 640:
                bitrate = 1000;
                break;
            case 480:
                bitrate = 640;
                break;
            case 320:
                bitrate = 280;
                break;
            default:
                bitrate = 1800;
        }
        Log.i("live", "推流开始：width-" + resolution + " height-" + width + " bitrate-" + bitrate + " framerate-" + 15);
        // The arguments are swapped against start's names: the canvas width is the width parameter
        // and the canvas height is resolution.
        initTranscoding(width, resolution, bitrate, 15);
        setTranscoding(engine, uid, mUsers);
        engine.addPublishStreamUrl(url, true);
    }

    public void addPublishStreamUrl() {
        mRtcEngine.addPublishStreamUrl(mPublishUrl, true);
    }

    private void initTranscoding(int width, int height, int bitrate, int framerate) {
        // Only the first call configures the canvas. Later start calls with other sizes keep the
        // first width, height and bitrate.
        if (null == mLiveTranscoding) {
            mLiveTranscoding = new LiveTranscoding();
            mLiveTranscoding.width = width;
            mLiveTranscoding.height = height;
            mLiveTranscoding.videoBitrate = bitrate;
            mLiveTranscoding.videoFramerate = framerate;
        }
    }

    public void setTranscoding(RtcEngine engine, int uid, Map<Integer, UserInfo> mUsers) {
        // Sizes come from the stored transcoding object, so each re-layout reuses the canvas fixed
        // by the first start.
        ArrayList<LiveTranscoding.TranscodingUser> users = cdnLayout(uid, getAllVideoUser(mUsers), mLiveTranscoding.width, mLiveTranscoding.height);
        mLiveTranscoding.setUsers(users);
        engine.setLiveTranscoding(mLiveTranscoding);
    }

    public ArrayList<UserInfo> getAllVideoUser(Map<Integer, UserInfo> mUsers) {
        ArrayList<UserInfo> mVideoUsers = new ArrayList<>();

        // Every map value is included, in the map's iteration order, which sets each peer's tile
        // position.
        for (Map.Entry<Integer, UserInfo> entry : mUsers.entrySet()) {
            mVideoUsers.add(entry.getValue());
        }

        return mVideoUsers;
    }

    public static ArrayList<LiveTranscoding.TranscodingUser> cdnLayout(int uid, ArrayList<UserInfo> publishers, int canvasWidth, int canvasHeight) {
        ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>(publishers.size());
        // One user fills the canvas, and two split it into left and right halves. Three or more
        // use half-width tiles in rows. For example, 3 users on 360x640 give width 180 and height
        // 640/(1+2/2)=320.
        boolean bigUser = publishers.size() > 1;
        int width = bigUser ? canvasWidth / 2 : canvasWidth;
        int height = (publishers.size() > 2) ? canvasHeight / (1 + (publishers.size() - 1) / 2) : canvasHeight;
        // Big Users
        LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
        user.uid = uid;
        user.x = 0;
        user.y = 0;
        user.width = width;
        user.height = height;
        user.alpha = 1F;
        user.zOrder = 0;
        user.audioChannel = 0;
        transcodingUsers.add(user);
        int i = 1; // start small user layout from index 1
        for (UserInfo peer : publishers) {
            if (peer.uid == uid) {
                continue;
            }
            // Tile index i maps to column i%2 and row i/2. In the 3-user example, the peer at i=1
            // goes to (180,0) and the one at i=2 goes to (0,320).
            float stride_x = i%2;
            float stride_y = i/2;
            LiveTranscoding.TranscodingUser smallUser = new LiveTranscoding.TranscodingUser();
            smallUser.uid = peer.uid;
            smallUser.x = (int) (stride_x * width);
            smallUser.y = (int) (stride_y * height);
            smallUser.width = width;
            smallUser.height = height;
            // i is incremented before assignment, so the first peer gets zOrder 2 and the next
            // tile index becomes 2.
            smallUser.zOrder = ++i;
            smallUser.audioChannel = 0;
            smallUser.alpha = 1F;
            transcodingUsers.add(smallUser);
        }
        return transcodingUsers;
    }

    public void end() {
        mRtcEngine.removePublishStreamUrl(mPublishUrl);
    }

}
