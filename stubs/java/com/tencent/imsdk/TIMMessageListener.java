// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: new-message listener; returning true ends the listener chain.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
