/*
 * Keeps one statistics object per uid, plus an enable flag that the video grid checks before
 * refreshing overlays. Entries are created by uid and typed once as local or remote, and they are
 * removed one by one or all at once.
 */
package io.agora.openlive.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 uid 保存每路画面的统计数据；关闭统计时页面不再写入。
 */
public class StatsManager {
    private final Map<Integer, StatsData> mDataMap = new HashMap<>();
    private boolean mEnable;

    public void addUserStats(int uid, boolean ifLocal) {
        // An existing entry wins. Re-adding a uid keeps its old data and type, even if ifLocal
        // differs.
        if (mDataMap.containsKey(uid)) return;
        StatsData data = ifLocal ? new LocalStatsData() : new RemoteStatsData();
        data.uid = uid;
        mDataMap.put(uid, data);
    }

    public void removeUserStats(int uid) {
        mDataMap.remove(uid);
    }

    public StatsData getStatsData(int uid) {
        return mDataMap.get(uid);
    }

    /**
     * 网络质量值转文字，0 为未知
     */
    public String qualityToString(int quality) {
        // Only 1 through 6 map to labels. Zero, negative numbers and anything above 6 fall through
        // to "Unknown".
        switch (quality) {
            case 1:
                return "Excellent";
            case 2:
                return "Good";
            case 3:
                return "Poor";
            case 4:
                return "Bad";
            case 5:
                return "VBad";
            case 6:
                return "Down";
            default:
                return "Unknown";
        }
    }

    public void enableStats(boolean enabled) {
        mEnable = enabled;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    public void clearAllData() {
        mDataMap.clear();
    }
}
