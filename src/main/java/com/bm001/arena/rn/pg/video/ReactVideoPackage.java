/*
 * React package that registers the RCTVideo view manager and no native modules. Each view owns one
 * ExoPlayService and one PlayerView. The src prop (re)creates the player, the paused prop starts
 * or stops playback, and dropping the view releases the player. The paused flag is kept on the
 * view, so the result is correct whichever of the two props arrives first.
 */
package com.bm001.arena.rn.pg.video;

import android.widget.FrameLayout;

import com.bm001.arena.multimedia.play.ExoPlayService;
import com.bm001.arena.rn.pg.video.exoplayer.AspectRatioFrameLayout;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放控件（JS名 RCTVideo）：src {uri} 指定地址，paused 控制暂停
 */
public class ReactVideoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>(1);
        viewManagers.add(new ReactVideoViewManager());
        return viewManagers;
    }

    public static class ReactVideoView extends FrameLayout {
        private final ExoPlayService mExoPlayService;
        private final PlayerView mPlayerView;
        /**
         * Last paused value from JS. It sets whether the next player created by setSrc starts
         * playing.
         */
        private boolean mPaused;

        public ReactVideoView(ThemedReactContext context) {
            super(context);
            mExoPlayService = new ExoPlayService(context);
            mPlayerView = new PlayerView(context);
            // The player view is nested in an AspectRatioFrameLayout. Both layers fill their
            // parent.
            AspectRatioFrameLayout frameLayout = new AspectRatioFrameLayout(context);
            frameLayout.addView(mPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void setSrc(String uri) {
            // The previous player is released before a new one is set up, so changing src never
            // leaves two players running.
            mExoPlayService.releasePlayer();
            // Autoplay is the opposite of the stored paused flag. For example, with paused=true
            // set first, the new source loads without playing.
            mExoPlayService.init(uri, !mPaused);
            mExoPlayService.initializePlayer(mPlayerView);
        }

        public void setPaused(boolean paused) {
            mPaused = paused;
            // Before any source is set, only the flag is stored; setSrc applies it later.
            if (mExoPlayService.initialized()) {
                mExoPlayService.setPlayPause(!paused);
            }
        }

        public void release() {
            mExoPlayService.releasePlayer();
        }
    }

    public static class ReactVideoViewManager extends SimpleViewManager<ReactVideoView> {

        @Override
        public String getName() {
            return "RCTVideo";
        }

        @Override
        protected ReactVideoView createViewInstance(ThemedReactContext reactContext) {
            return new ReactVideoView(reactContext);
        }

        @Override
        public void onDropViewInstance(ReactVideoView view) {
            // The player is released after the base class drops the view. This frees playback
            // resources each time RN removes the view.
            super.onDropViewInstance(view);
            view.release();
        }

        @ReactProp(name = "src")
        public void setSrc(ReactVideoView view, ReadableMap src) {
            // A null src, or one with no uri key, is ignored, and the current player keeps going.
            if (src != null && src.hasKey("uri")) {
                view.setSrc(src.getString("uri"));
            }
        }

        @ReactProp(name = "paused")
        public void setPaused(ReactVideoView view, boolean paused) {
            view.setPaused(paused);
        }
    }
}
