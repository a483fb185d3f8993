/*
 * Queues tasks keyed by URI and runs them one after another on the thread that calls scheduleNext.
 * It keeps one callback per URI, which other code can fetch and remove.
 */
package com.bm001.arena.rn.cache;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务排队
 * */
public class SerialExecutor  {

    private static SerialExecutor instance = null;

    final Queue<Runnable> tasks ;
    private HashMap<String,DownloadManager.DownloadRouterCallBack> uriCallBacks;//回调map
    Runnable active;

    private SerialExecutor() {
        tasks = new LinkedBlockingQueue<>();
        uriCallBacks = new HashMap<>();
    }

    public static SerialExecutor getInstance() {
        if (instance == null) {
            synchronized (SerialExecutor.class) {
                if (instance == null) {
                    instance = new SerialExecutor();
                }
            }
        }
        return instance;
    }
    /**
     * A URI that already holds a callback only gets the new callback; its Runnable is not queued
     * again, so a URI with a registered callback gets no second task. Adding a task does not start
     * it.
     */
    public void add(String uri, DownloadManager.DownloadRouterCallBack callback, Runnable r){
        if(uriCallBacks.containsKey(uri)){//已存在则移除 更新下载回调
            uriCallBacks.remove(uri);
            uriCallBacks.put(uri,callback);
        }else{
            final Runnable runnable = r;
            tasks.add(runnable);
            uriCallBacks.put(uri,callback);
        }
    }
    private void execute(final Runnable r) {
        try {
            r.run();
        } finally {
            scheduleNext();
        }
    }
    /**
     * Polls one task and runs it. execute's finally calls back here, so a single call drains the
     * whole queue in order, even when a task throws.
     */
    public void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            execute(active);
        }
    }
    public DownloadManager.DownloadRouterCallBack getCallBackByUri(String uri){
        return uriCallBacks.get(uri);
    }
    public void removeCallBackByUri(String uri){
        uriCallBacks.remove(uri);
    }

}
