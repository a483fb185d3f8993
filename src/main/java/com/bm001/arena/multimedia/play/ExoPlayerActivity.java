/*
 * Full-screen activity that plays the local or remote path passed as the "video_path" extra,
 * usually through actionStart, by delegating to ExoPlayService. onCreate builds the views and the
 * service, restores any saved position and shows a progress bar while buffering. On API levels
 * above 23 the player lives from onStart to onStop, and at 23 and below it lives from onResume to
 * onPause. Click handling covers the back button, cycling through playback speeds and toggling
 * between landscape and portrait.
 */
package com.bm001.arena.multimedia.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm001.arena.basis.R;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

/**
 * exoPlayer
 * 输   入：视频本地或远程地址
 */
public class ExoPlayerActivity extends Activity implements PlaybackPreparer, View.OnClickListener {
    PlayerView mExoPlayerView;
    ProgressBar mProgressBar;
    private ExoPlayService exoPlayService;
    private View mIvFullScreenPlay;
    private String mVideoPath = "";
    /**
     * The speed label's tag holds an index into this array.
     */
    private String[] mPlaySpeeds = {"0.5X", "0.75X", "1.0X", "1.25X", "1.5X", "1.75X", "2.0X"};
    private TextView mTvSwitchPlaySpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        setContentView(R.layout.activity_exo_player);
        mProgressBar = findViewById(R.id.progressBar);
        mExoPlayerView = findViewById(R.id.player_view);
        mTvSwitchPlaySpeed = findViewById(R.id.tv_switch_play_speed);
        // Index 2 is "1.0X", which matches the player's default speed.
        mTvSwitchPlaySpeed.setTag(2);
        mTvSwitchPlaySpeed.setOnClickListener(this);
        findViewById(R.id.picture_left_back).setOnClickListener(this);
        mIvFullScreenPlay = findViewById(R.id.iv_switch_full_play);
        // False means portrait, and onClick and onConfigurationChanged keep this tag in step with
        // the requested orientation.
        mIvFullScreenPlay.setTag(false);
        mIvFullScreenPlay.setOnClickListener(this);
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            mVideoPath = intent.getString("video_path");
        }
        mExoPlayerView.requestFocus();
        // The PlayerView calls preparePlayback to retry, for example after an error, and that
        // re-prepares the same player.
        mExoPlayerView.setPlaybackPreparer(this);
        exoPlayService = new ExoPlayService(this);
        // On restore the saved position is read after init, which clears it.
        exoPlayService.init(mVideoPath, true);
        if (null != savedInstanceState) {
            exoPlayService.getSavedInstanceState(savedInstanceState);
        }
        exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        mProgressBar.setVisibility(View.GONE);
                        // Calls Activity.setProgress, not a method of the progress bar.
                        setProgress(0);
                        break;
                }
            }

            @Override
            public void onPlayError(int type) {
                Log.v("ExoPlayerActivity", "play error type:" + type);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player is created here, so it is in place before the activity resumes.
        if (Util.SDK_INT > 23) {
            setMediaPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check on initialized also rebuilds the player when onResume finds none on newer
        // APIs, while at 23 and below it always calls initializePlayer, which reuses an existing
        // player.
        if ((Util.SDK_INT <= 23 || !exoPlayService.initialized())) {
            setMediaPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            exoPlayService.releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            exoPlayService.releasePlayer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        exoPlayService.updateTrackSelectorParameters();
        exoPlayService.updateStartPosition();
        // saveInstanceState writes the play flag, window index and position under the keys that
        // getSavedInstanceState reads back.
        exoPlayService.saveInstanceState(outState);
    }

    private void setMediaPlayer() {
        exoPlayService.initializePlayer(mExoPlayerView);
    }

    @Override
    public void preparePlayback() {
        setMediaPlayer();
    }

    public static void actionStart(Context context, String videoPath) {
        Intent intent = new Intent(context, ExoPlayerActivity.class);
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        // Keeps the full-screen tag and selected state matching orientation changes that arrive
        // here, such as sensor rotation, so the next click requests the opposite orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIvFullScreenPlay.setTag(true);
            mIvFullScreenPlay.setSelected(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIvFullScreenPlay.setTag(false);
            mIvFullScreenPlay.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_left_back) {
            finish();
        } else if (v.getId() == R.id.tv_switch_play_speed) {
            // The speed cannot change while no player exists, for example between release and
            // rebuild.
            if (exoPlayService.mSimpleExoPlayer == null) {
                return;
            }
            try {
                int value = (int) mTvSwitchPlaySpeed.getTag();
                value += 1;
                // Example: from index 6 ("2.0X") the value becomes 7, which is past the end, so it
                // wraps to 0 and "0.5X" sets both speed and pitch to 0.5.
                if (value > mPlaySpeeds.length - 1) {
                    value = 0;
                }
                String v1 = mPlaySpeeds[value];
                mTvSwitchPlaySpeed.setTag(value);
                mTvSwitchPlaySpeed.setText(v1);
                v1 = v1.replace("X", "");
                exoPlayService.mSimpleExoPlayer.setPlaybackParameters(new PlaybackParameters(Float.parseFloat(v1), Float.parseFloat(v1)));
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.iv_switch_full_play) {
            // The tag holds the current state, so false requests landscape and true requests
            // portrait.
            boolean tag = (boolean) mIvFullScreenPlay.getTag();
            if (!tag) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mIvFullScreenPlay.setTag(!tag);
            mIvFullScreenPlay.setSelected(!tag);
        }
    }
}
