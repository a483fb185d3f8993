/*
 * Callback through which a share button row hands its data back.
 */
package com.bm001.ehome.fragment.aunt;

import com.bm001.ehome.bean.ShareBtnData;

public interface IShareCallback {

    void share(ShareBtnData shareBtnData);

}
