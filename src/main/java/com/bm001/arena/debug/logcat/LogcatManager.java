/*
 * Streams the device log on a background thread and passes each parsed entry to a callback. start
 * launches a logcat process and reads it line by line until destroy is called or the stream ends;
 * pause and resume only decide whether lines are dropped. The callback runs on that reader thread,
 * not on the main thread.
 */
package com.bm001.arena.debug.logcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取本机logcat输出（logcat -v threadtime），逐条回调；暂停期间的日志丢弃
 */
public class LogcatManager {

    public interface Callback {
        void onReceiveLog(LogcatInfo info);
    }

    /**
     * volatile because the caller's thread writes these and the reader thread reads them.
     */
    private volatile boolean mPause;
    private volatile boolean mDestroy;
    private Process mProcess;

    public void start(final Callback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "threadtime"});
                    reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                    String line;
                    // mDestroy is only checked between lines; a readLine that is waiting ends when
                    // destroy kills the process and its output stream closes.
                    while (!mDestroy && (line = reader.readLine()) != null) {
                        // Lines read while paused are consumed and discarded, not buffered.
                        if (mPause) {
                            continue;
                        }
                        // Lines that do not parse, such as buffer headers, are skipped.
                        LogcatInfo info = LogcatInfo.create(line);
                        if (info != null) {
                            callback.onReceiveLog(info);
                        }
                    }
                } catch (IOException ignored) {
                    // 没有logcat可读（如非设备环境）
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Also runs when the stream simply ends; mDestroy then stays true, so a second
                    // start on this instance leaves its loop at once.
                    destroy();
                }
            }
        }, "LogcatManager");
        // Daemon, so this thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void pause() {
        mPause = true;
    }

    public void resume() {
        mPause = false;
    }

    public void destroy() {
        mDestroy = true;
        if (mProcess != null) {
            mProcess.destroy();
        }
    }

    /**
     * 清空设备上的日志缓冲区
     */
    public void clear() {
        try {
            // Starts logcat -c without waiting for it to finish, and ignores failure to launch it.
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
        } catch (IOException ignored) {
        }
    }
}
