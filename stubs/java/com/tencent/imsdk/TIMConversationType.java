// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: conversation kinds.
package com.tencent.imsdk;

public enum TIMConversationType { Group }
