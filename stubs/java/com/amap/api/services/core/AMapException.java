// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: the SDK's checked exception and its success code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
