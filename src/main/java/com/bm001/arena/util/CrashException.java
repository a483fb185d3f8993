/*
 * Unchecked exception that carries a message and a cause.
 */
package com.bm001.arena.util;

/**
 * 主动上报给Bugly的异常
 */
public class CrashException extends RuntimeException {
    public CrashException(String message, Throwable cause) {
        super(message, cause);
    }
}
