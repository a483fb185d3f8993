/*
 * Unchecked exception for React Native failures, built from a message, a message with a cause, or
 * a cause alone.
 */
package com.bm001.arena.rn.error;

/**
 * RN相关的异常，主动上报给Bugly时与原生崩溃区分开
 */
public class RNException extends RuntimeException {

    public RNException(String message) {
        super(message);
    }

    public RNException(String message, Throwable cause) {
        super(message, cause);
    }

    public RNException(Exception cause) {
        super(cause);
    }
}
