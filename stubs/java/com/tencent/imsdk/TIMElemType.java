// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: message element kinds.
package com.tencent.imsdk;

public enum TIMElemType { Text, Image, Custom, GroupSystem, GroupTips }
