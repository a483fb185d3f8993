/*
 * Wraps one ExoPlayer instance that plays a single media URI, either into a PlayerView or, with no
 * view, as audio only. The call to init must come first, because it sets the URI, the auto-play
 * flag and the data source factory, installs the process-wide cookie handler and clears any saved
 * start position. After that, initializePlayer builds the player lazily and prepares it, seeking
 * first to a saved window and position if there is one. Both releasePlayer and saveInstanceState
 * copy the play flag, position and track-selector parameters into fields, so the next
 * initializePlayer call or a restored Bundle resumes where playback stopped. An inner listener
 * rewinds playback at the end, re-prepares when playback falls behind a live window, and forwards
 * state changes and errors to an optional PlayStateChangeListener.
 */
package com.bm001.arena.multimedia.play;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class ExoPlayService {
    /**
     * Static, so every instance shares it, and it becomes the JVM-wide CookieHandler once any init
     * runs.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Shared meter handed to data source factories built with useBandwidthMeter set to true, which
     * is how media and chunk loads feed bandwidth estimates.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER;
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private Context mContext;
    public SimpleExoPlayer mSimpleExoPlayer;
    private MediaSource mediaSource;
    private DataSource.Factory mediaDataSourceFactory;
    private Uri mediaUri;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Reset to null each time a player is built and updated from onTracksChanged.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private boolean startAutoPlay;
    /**
     * C.INDEX_UNSET here means no saved position, and initializePlayer then lets prepare reset to
     * the default start.
     */
    private int startWindow;
    private long startPosition;
    private PlayStateChangeListener playStateChangeListener;

    /**
     * onPlayStateChange fires only while playWhenReady is true, and onPlayError receives the
     * ExoPlaybackException type.
     */
    public interface PlayStateChangeListener {
        void onPlayStateChange(int playbackState);
        void onPlayError(int type);
    }

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        BANDWIDTH_METER = new DefaultBandwidthMeter();
    }

    public ExoPlayService(Context context) {
        mContext = context;
    }


    /**
     * Must run before initializePlayer, which reads mediaUri and mediaDataSourceFactory.
     */
    public void init(String videoPath, boolean isPlay) {
        mediaUri = Uri.parse(videoPath);
        startAutoPlay = isPlay;
        mediaDataSourceFactory = buildDataSourceFactory(true);
        // CookieHandler's default is process-wide, so it is replaced only when some other handler
        // is installed.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // Starts from default parameters, and updateTrackSelectorParameters later overwrites them
        // with whatever the live selector holds.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        clearStartPosition();
    }

    public void initializePlayer() {
        initializePlayer(null);
    }

    /**
     * if the play view is null, it can be used to play audio
     */
    public SimpleExoPlayer initializePlayer(PlayerView playerView) {
        // The player and mediaSource are built once, so later calls reuse them and only seek and
        // prepare again.
        if (mSimpleExoPlayer == null) {
            RenderersFactory renderersFactory = new DefaultRenderersFactory(mContext);

            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            // Reapplies the parameters captured before the last release, so track choices survive
            // a release and rebuild.
            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, new DefaultLoadControl());
            mSimpleExoPlayer.addListener(new PlayerEventListener());
            mSimpleExoPlayer.setPlayWhenReady(startAutoPlay);
            if (null != playerView) {
                playerView.setPlayer(mSimpleExoPlayer);
            }
            mediaSource = buildMediaSource(mediaUri);
        }
        // Example: a release at window 0 and 12000 ms leads to seekTo(0, 12000), and prepare with
        // resetPosition false keeps that spot. After clearStartPosition, startWindow is -1, so
        // prepare resets to the default position.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            mSimpleExoPlayer.seekTo(startWindow, startPosition);
        }
        mSimpleExoPlayer.prepare(mediaSource, !haveStartPosition, false);
        return mSimpleExoPlayer;
    }

    /**
     * Expects a non-null Bundle. Missing keys read as false, 0 and 0.
     */
    public void getSavedInstanceState(Bundle savedInstanceState) {
        startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
        startWindow = savedInstanceState.getInt(KEY_WINDOW);
        startPosition = savedInstanceState.getLong(KEY_POSITION);
    }

    public void saveInstanceState(Bundle outState) {
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    public boolean initialized() {
        if (null != mSimpleExoPlayer) {
            return true;
        }
        return false;
    }

    /**
     * Util.inferContentType chooses by the path's extension (.mpd, .ism, .m3u8), and anything else
     * falls to ExtractorMediaSource.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                // Chunks load through the metered factory, while the manifest loads through an
                // unmetered one.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .setPlaylistParser(new HlsPlaylistParser()).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Reads the application's label resource and returns null when the package lookup fails. The
     * result is used only to build the user agent.
     */
    public String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        String userAgent = Util.getUserAgent(mContext, getAppName(mContext));
        // Connect and read timeouts are 8000 ms each, and true allows redirects between http and
        // https.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands http(s)
        // URIs to the HTTP factory.
        return new DefaultDataSourceFactory(mContext, useBandwidthMeter ? BANDWIDTH_METER : null, defaultHttpDataSourceFactory);
    }

    /**
     * Only source errors qualify, and the whole cause chain is searched, since the live-window
     * exception may be wrapped.
     */
    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (null != cause) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Assumes the player exists, so it must not be called before initializePlayer or after
     * releasePlayer.
     */
    public void setPlayPause(boolean play) {
        mSimpleExoPlayer.setPlayWhenReady(play);
    }

    public void updateStartPosition() {
        if (null != mSimpleExoPlayer) {
            startAutoPlay = mSimpleExoPlayer.getPlayWhenReady();
            startWindow = mSimpleExoPlayer.getCurrentWindowIndex();
            // The position is clamped at 0 so a negative content position is never stored.
            startPosition = Math.max(0L, mSimpleExoPlayer.getContentPosition());
        }
    }

    public void clearStartPosition() {
        // -1 is the value of C.INDEX_UNSET and the long is the value of C.TIME_UNSET, so nothing
        // is seeked and playback auto-starts.
        startAutoPlay = true;
        startWindow = -1;
        startPosition =  -9223372036854775807L;
    }

    public void releasePlayer() {
        if (null != mSimpleExoPlayer) {
            // State is captured before release, while the player can still report it, and the
            // fields are nulled so initializePlayer builds a new player.
            updateTrackSelectorParameters();
            updateStartPosition();
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    public void updateTrackSelectorParameters() {
        if (null != trackSelector) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private class PlayerEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i("ExoPlayService", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady)
                    + " playbackState = " + playbackState);
            // On reaching the end, playback pauses and rewinds to 0, so pressing play starts over.
            if (playbackState == Player.STATE_ENDED) {
                setPlayPause(false);
                mSimpleExoPlayer.seekTo(0);
            }

            // The listener is only told about states while playWhenReady is true, so buffering and
            // ready changes during a pause are not forwarded.
            if (null != playStateChangeListener && playWhenReady) {
                playStateChangeListener.onPlayStateChange(playbackState);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Seeks and window changes refresh the saved start fields straight away.
            updateStartPosition();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Behind the live window, the saved position is discarded and the existing player is
            // prepared again, which lets it reset to the default position. Other errors keep the
            // last position for a later rebuild.
            if (isBehindLiveWindow(e)) {
                clearStartPosition();
                initializePlayer();
            } else {
                updateStartPosition();
            }
            if (null != playStateChangeListener) {
                playStateChangeListener.onPlayError(e.type);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
            // Only the reference is compared, so an equal but distinct array still replaces the
            // stored one.
            if (trackGroups != lastSeenTrackGroupArray) {
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    public void setPlayStateChangeListener(PlayStateChangeListener playStateChangeListener) {
        this.playStateChangeListener = playStateChangeListener;
    }
}
