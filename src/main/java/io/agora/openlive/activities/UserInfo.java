package io.agora.openlive.activities;

import android.view.SurfaceView;

/**
 * Pairs a user's uid with the SurfaceView showing their video.
 */
public class UserInfo {
    public SurfaceView view;
    public int uid;
}
