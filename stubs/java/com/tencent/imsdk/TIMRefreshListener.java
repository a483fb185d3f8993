// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: conversation refresh events.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
