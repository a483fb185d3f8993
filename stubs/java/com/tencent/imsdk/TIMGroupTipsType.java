// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: group tips kinds.
package com.tencent.imsdk;

public enum TIMGroupTipsType { Join, Quit, ModifyGroupInfo }
