// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: changed group-info kinds.
package com.tencent.imsdk;

public enum TIMGroupTipsGroupInfoType { ModifyNotification }
