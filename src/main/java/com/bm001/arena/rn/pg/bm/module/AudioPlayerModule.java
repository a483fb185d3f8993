/*
 * Exposes one audio player to JS under the name "AudioManager". initWith must be called first: it
 * replaces any existing ExoPlayService with a new one for the given url. It then attaches a
 * listener that forwards state changes and errors to JS as "playBackState" events, and initializes
 * the player. play and pause act only while the service reports itself initialized. stop releases
 * the player but keeps the reference.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.util.ArrayMap;
import android.util.Log;

import com.bm001.arena.multimedia.play.ExoPlayService;
import com.bm001.arena.rn.util.NativeCallRnUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class AudioPlayerModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME="AudioManager";
    private static final String RN_EVENT_NAME = "playBackState";

    /**
     * Null until the first initWith; at most one service is held at a time.
     */
    private ExoPlayService exoPlayService;

    public AudioPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.v("AudioPlayerModule","AudioPlayerModule===>");
    }

    @ReactMethod
    public void initWith(ReadableMap readableMap){
        String url = readableMap.getString("url");
        Log.v("AudioPlayerModule","url===>"+url);

        // Every call releases the previous service, if any, before creating a new one.
        if (exoPlayService!=null){
            exoPlayService.releasePlayer();
        }
        exoPlayService = new ExoPlayService(getReactApplicationContext());
        exoPlayService.init(readableMap.getString("url"),false);

        // The listener is attached before initializePlayer runs.
        exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int playbackState) {
                ArrayMap<String,Object> dataMap = new ArrayMap<>();
                // Only states 2 and 4 add a "state" entry. Any other value still sends an event,
                // with an empty map; for example, playbackState 3 emits {}.
                switch (playbackState){
                    case 2:
                        dataMap.put("state","ready");
                        break;
                    case 4:
                        dataMap.put("state","end");
                        break;
                }

                NativeCallRnUtil.nativeCallRn(getReactApplicationContext(),RN_EVENT_NAME,dataMap);
            }

            @Override
            public void onPlayError(int errCode) {
                ArrayMap<String,Object> dataMap = new ArrayMap<>();
                // The error code is sent as a decimal string, e.g. 1001 becomes "1001" under
                // "errMsg". There is no "state" key, so JS can tell an error from a state change
                // by which key is present.
                dataMap.put("errMsg",""+errCode);
                NativeCallRnUtil.nativeCallRn(getReactApplicationContext(),RN_EVENT_NAME,dataMap);
            }
        });

        exoPlayService.initializePlayer();
    }

    @ReactMethod
    public void play(){
        Log.v("AudioPlayerModule","play===>");
        // A call before initWith, or before the service reports itself initialized, is ignored
        // without any event or error.
        if (exoPlayService!=null && exoPlayService.initialized()){
            exoPlayService.setPlayPause(true);
        }


    }

    @ReactMethod
    public void pause(){
        Log.v("AudioPlayerModule","pause===>");
        if (exoPlayService!=null && exoPlayService.initialized()){
            exoPlayService.setPlayPause(false);
        }
    }

    @ReactMethod
    public void stop(){
        // The field is not cleared, so the next initWith releases this same service again before
        // replacing it.
        if (exoPlayService!=null){
            exoPlayService.releasePlayer();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
