// Stand-in for Agora RTC (io.agora.rtc.live), whose served version needs Android's native engine, a device and Agora's servers, which can't run here: the CDN picture layout.
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1f;
        public int audioChannel;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    private ArrayList<TranscodingUser> mUsers = new ArrayList<>();

    public void setUsers(ArrayList<TranscodingUser> users) {
        mUsers = new ArrayList<>(users);
    }
}
