/*
 * Process-wide singleton that fans each captured network record out to registered display
 * consoles. Producers call receiveNetworkData from any thread; delivery is posted to the UI
 * thread, where each console that is not paused gets show. Consoles add and remove themselves with
 * the register and unregister calls.
 */
package com.bm001.arena.debug;

import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugNetworkManager {

    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final DebugNetworkManager mDebugNetworkManager = new DebugNetworkManager();

    /**
     * Kept in registration order; duplicates are not rejected, so a console added twice gets each
     * record twice.
     */
    private List<IDebugNetworkShowConsole> mDebugNetworkShowConsoleList = new ArrayList<>(2);

    private DebugNetworkManager() {
    }

    public static DebugNetworkManager getInstance() {
        return mDebugNetworkManager;
    }

    /**
     * 注册接收控制器
     */
    public void registerReceiveConsole(IDebugNetworkShowConsole debugNetworkShowConsole) {
        mDebugNetworkShowConsoleList.add(debugNetworkShowConsole);
    }

    /**
     * 接收网络传输数据
     */
    public void receiveNetworkData(final DebugNetworkData networkData) {
        // The lock is on the record itself and is held only while the task is posted, not while
        // consoles run.
        synchronized (networkData) {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pause is checked on the UI thread at delivery time, so a console paused
                    // after posting still skips the record.
                    for (IDebugNetworkShowConsole console : mDebugNetworkShowConsoleList) {
                        if (!console.isPause()) {
                            console.show(networkData);
                        }
                    }
                }
            });
        }
    }

    /**
     * 注销接收控制器
     */
    public void unRegisterReceiveConsole(IDebugNetworkShowConsole debugNetworkShowConsole) {
        // remove drops only the first matching entry.
        if (mDebugNetworkShowConsoleList.contains(debugNetworkShowConsole)) {
            mDebugNetworkShowConsoleList.remove(debugNetworkShowConsole);
        }
    }

    public interface IDebugNetworkShowConsole {
        /**
         * 展示网络请求或响应数据方式
         */
        void show(DebugNetworkData debugNetworkData);

        /**
         * 判断接收控制器是否暂停暂停后不再接收网络请求
         */
        boolean isPause();
    }
}
