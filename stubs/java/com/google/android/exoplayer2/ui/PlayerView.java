// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
// A frame that holds the player: a tap prepares it again (through the PlaybackPreparer) when idle,
// otherwise toggles play/pause.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player mPlayer;
    private PlaybackPreparer mPlaybackPreparer;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // A tap toggles playback here; ExoPlayer's PlayerView shows or hides its controls instead.
        setOnClickListener(v -> {
            if (mPlayer == null) {
                return;
            }
            if (mPlayer.getPlaybackState() == Player.STATE_IDLE && mPlaybackPreparer != null) {
                mPlaybackPreparer.preparePlayback();
            } else {
                mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
            }
        });
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        mPlaybackPreparer = playbackPreparer;
    }
}
