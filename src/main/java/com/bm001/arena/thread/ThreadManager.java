/*
 * Hands out three lazily created, process-wide task pools of 3, 5 and 2 threads, each reached
 * through its own static getter and guarded by its own lock object. A getter returns a
 * ThreadPoolProxy that only records its sizes. The real ThreadPoolExecutor is built on the first
 * execute call and rebuilt whenever the previous one has been shut down, so stop followed by
 * execute yields a fresh pool. Tasks go onto an unbounded queue, so once the core threads are
 * busy, further tasks wait instead of spawning threads. cancel and contains see only tasks still
 * waiting in that queue, not running ones.
 */
package com.bm001.arena.thread;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static ThreadPoolProxy mLongPool;
    private static ThreadPoolProxy mShortPool;
    private static ThreadPoolProxy mPagePool;
    /**
     * Core and maximum counts are the same value for each pool, so with the unbounded queue the
     * thread count never grows past it; the value is read only when the pool's proxy is first
     * created.
     */
    private static int mLongThreadSize = 3;
    private static int mShortThreadSize = 5;
    private static int mPageThreadSize = 2;
    private static final Object mLongLock = new Object();
    private static final Object mShortLock = new Object();
    private static final Object mSingleLock = new Object();
    private static final Object mPageLock = new Object();

    /**
     * 获取耗时操作的线程池
     */
    public static ThreadPoolProxy getLongPool() {
        synchronized (mLongLock) {
            // Holding mLongLock across the null check and the assignment lets only one caller
            // create the proxy; every later call returns that same instance.
            if (mLongPool == null) {
                // 核心池数3，
                mLongPool = new ThreadPoolProxy(mLongThreadSize, mLongThreadSize, 5l);
            }
            return mLongPool;
        }
    }

    /**
     * 短耗时的线程池
     */
    public static ThreadPoolProxy getShortPool() {
        synchronized (mShortLock) {
            if (mShortPool == null) {
                mShortPool = new ThreadPoolProxy(mShortThreadSize, mShortThreadSize, 5l);
            }
            return mShortPool;
        }
    }

    /**
     * 页面任务使用的线程池
     */
    public static ThreadPoolProxy getPagePool() {
        synchronized (mPageLock) {
            if (mPagePool == null) {
                mPagePool = new ThreadPoolProxy(mPageThreadSize, mPageThreadSize, 5l);
            }
        }
        return mPagePool;
    }


    /**
     * Wraps one ThreadPoolExecutor whose sizing is fixed at construction; the private constructor
     * means instances come only from the ThreadManager getters.
     */
    public static class ThreadPoolProxy {

        // 线程池
        private ThreadPoolExecutor mPool;

        // 核心池数.
        private int mCorePoolSize;

        // 最大池数
        private int mMaximumPoolSize;

        // 空闲线程存活时间
        private long mKeepAliveTime;

        /**
         * Only stores settings; mPool stays null until the first execute.
         */
        private ThreadPoolProxy(int corePoolSize, int maximumPoolSize,
                                long keepAliveTime) {
            this.mCorePoolSize = corePoolSize;
            this.mMaximumPoolSize = maximumPoolSize;
            this.mKeepAliveTime = keepAliveTime;
        }

        public void clearTask() {
            // Any failure here, including a null mPool before the first execute, is swallowed, so
            // clearing never throws; running tasks are left alone.
            try {
                mPool.getQueue().clear();
            } catch (Throwable th) {
            }
        }

        /**
         * 执行
         *
         * @param run 要执行的任务，为null时忽略
         */
        public synchronized void execute(Runnable run) {
            if (run == null) {
                return;
            }
            // shutdownNow from stop marks the old executor shut down, so this branch builds a new
            // executor with an empty queue on the next submission.
            if (mPool == null || mPool.isShutdown()) {
                // 任务排队
                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                // The keep-alive of 5 from the getters is read as milliseconds; with core equal to
                // maximum it only matters if core threads are allowed to time out.
                try {
                    // mCorePoolSize核心线程数，一直保持存活（除非设置了允许核心数线程超时）
                    // mMaximumPoolSize最大线程数
                    // mKeepAliveTime线程保持活动的时间 当超出corePoolSize的线程数，在执行完任务之后闲置多长时间就移除
                    // TimeUnit：单位为毫秒
                    // workQueue:LinkedBlockingQueue
                    // threadFactory:Executors.defaultThreadFactory() 设置创建线程的工厂，此处使用默认的创建线程的工厂
                    // AbortPolicy：任务被拒绝时抛出RejectedExecutionException
                    mPool = new ThreadPoolExecutor(
                            mCorePoolSize,
                            mMaximumPoolSize,
                            mKeepAliveTime,
                            TimeUnit.MILLISECONDS,
                            workQueue,
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError a garbage collection is requested and the thread pauses
                    // 100 ms before a single retry with the same queue; a second OutOfMemoryError
                    // propagates to the caller.
                    System.gc();
                    SystemClock.sleep(100);
                    // 任务排队
                    mPool = new ThreadPoolExecutor(
                            mCorePoolSize,
                            mMaximumPoolSize,
                            mKeepAliveTime,
                            TimeUnit.MILLISECONDS,
                            workQueue,
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }

            }
            // A rejection or any other throwable from submission is swallowed, so the caller gets
            // no signal when a task is not accepted.
            try {
                mPool.execute(run);
            } catch (Throwable th) {
            }
        }

        public synchronized void cancel(Runnable run) {
            // Removes only a task still waiting in the queue; one already picked up by a worker
            // keeps running. The condition holds while the executor is live or still terminating.
            if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
                mPool.getQueue().remove(run);
            }
        }

        public synchronized boolean contains(Runnable run) {
            // Returns false for a task already taken by a worker, as well as when no executor
            // exists or it has fully terminated.
            if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
                return mPool.getQueue().contains(run);
            }
            return false;

        }

        /**
         * 关闭
         */
        public void stop() {
            // shutdownNow interrupts running workers and discards queued tasks; the proxy keeps
            // the dead executor, so the next execute replaces it.
            if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
                mPool.shutdownNow();
            }
        }


    }
}
