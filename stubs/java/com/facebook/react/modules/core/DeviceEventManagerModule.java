// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): device events meant for JS. Every emit is
// recorded in RCTDeviceEventEmitter.EVENTS (name -> data) and handed to each registered LISTENERS entry,
// so tests can read or wait for what the app sends to JS.
package com.facebook.react.modules.core;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventManagerModule {
    /**
     * A class here; React Native's is an interface from getJSModule.
     */
    public static class RCTDeviceEventEmitter {
        public interface Listener {
            void onEvent(String eventName, Object data);
        }

        public static final List<Map.Entry<String, Object>> EVENTS = new CopyOnWriteArrayList<>();
        public static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

        public void emit(String eventName, Object data) {
            EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
            for (Listener listener : LISTENERS) {
                listener.onEvent(eventName, data);
            }
        }
    }
}
