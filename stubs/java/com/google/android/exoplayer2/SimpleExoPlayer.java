// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
// No decoding: a clock-driven renderer. A local source that isn't a file fails with a source error;
// otherwise prepare goes BUFFERING -> READY, the position runs while playWhenReady (times the speed)
// over the file's duration (or a nominal 60 s when it can't be read), and ENDED is reported at the end.
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long NOMINAL_DURATION_MS = 60_000;
    private static final int DISCONTINUITY_REASON_SEEK = 1;
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEndRunnable = this::onEnded;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private long mPositionMs;
    private long mClockMs;
    private long mDurationMs = NOMINAL_DURATION_MS;
    private float mSpeed = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != mPlayWhenReady) {
            sync();
            mPlayWhenReady = playWhenReady;
            reportState();
        }
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        Uri uri = mediaSource.getUri();
        if (resetPosition) {
            mPositionMs = 0;
        }
        // Only file and scheme-less URIs are checked; any other URI goes to READY at once with the
        // last known or nominal duration and never fails, while the real player must load it and
        // can report an error.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                setState(STATE_IDLE);
                ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new FileNotFoundException(file.getPath()));
                for (EventListener listener : mListeners) {
                    listener.onPlayerError(error);
                }
                return;
            }
            mDurationMs = readDuration(file);
        }
        mPositionMs = Math.min(mPositionMs, mDurationMs);
        setState(STATE_BUFFERING);
        // READY is reported inside prepare here; the real player reports it later, once the media
        // has loaded.
        setState(STATE_READY);
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /**
     * The window index is ignored here, while the real player seeks into that window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        mPositionMs = Math.max(0, Math.min(positionMs, mDurationMs));
        mClockMs = SystemClock.uptimeMillis();
        if (mState == STATE_ENDED) {
            mState = STATE_READY;
            reportState();
        } else {
            schedule();
        }
        for (EventListener listener : mListeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getContentPosition() {
        return running() ? Math.min(mDurationMs, mPositionMs + (long) ((SystemClock.uptimeMillis() - mClockMs) * mSpeed)) : mPositionMs;
    }

    /**
     * Only the speed is taken; pitch is not applied, unlike the real player.
     */
    public void setPlaybackParameters(PlaybackParameters parameters) {
        sync();
        mSpeed = parameters.speed;
        schedule();
    }

    /** Like the real player: no callbacks after release. */
    public void release() {
        sync();
        mHandler.removeCallbacks(mEndRunnable);
        mListeners.clear();
        mState = STATE_IDLE;
    }

    private boolean running() {
        return mPlayWhenReady && mState == STATE_READY;
    }

    private void sync() {
        mPositionMs = getContentPosition();
        mClockMs = SystemClock.uptimeMillis();
    }

    private void setState(int state) {
        sync();
        mState = state;
        reportState();
    }

    private void reportState() {
        schedule();
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    private void schedule() {
        mHandler.removeCallbacks(mEndRunnable);
        if (running()) {
            mHandler.postDelayed(mEndRunnable, (long) Math.ceil((mDurationMs - mPositionMs) / mSpeed));
        }
    }

    private void onEnded() {
        mPositionMs = mDurationMs;
        mClockMs = SystemClock.uptimeMillis();
        setState(STATE_ENDED);
    }

    private static long readDuration(File file) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getPath());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return NOMINAL_DURATION_MS;
        }
    }
}
