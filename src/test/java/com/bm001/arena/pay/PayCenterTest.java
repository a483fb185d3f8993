/*
 * Checks payment results from H5 and RN pages. weChatPays builds a PayResp with a given error code
 * and delivers it through H5Host.fromWeChat, as the WeChat pay entry screen would. The H5 page's
 * pending pay request then answers with a status and a resultStatus, which status joins into one
 * string. The WeChat test covers cancel, success, an RN PayModule waiting on the same result, and
 * orders refused before reaching WeChat. The Alipay test waits for the served SDK's answer and
 * only checks that it is not a paid result.
 */
package com.bm001.arena.pay;

import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.h5.activity.H5Host;
import com.bm001.arena.rn.pg.bm.module.PayModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    /** The WeChat app answers the payment with this code (its pay result screen in the app relays it). */
    private static Activity weChatPays(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Any non-zero code gets a cancel message; the assertions check only the codes.
        resp.errStr = errCode == 0 ? "" : "用户取消";
        Bundle bundle = new Bundle();
        // Serialises the response into a Bundle, the form fromWeChat takes.
        resp.toBundle(bundle);
        return H5Host.fromWeChat(bundle, "WXPayEntryActivity");
    }

    private static String status(JSONObject answer) {
        // E.g. status -1 with data whose resultStatus is -2 gives "-1 -2".
        return answer.getIntValue("status") + " " + JSON.parseObject(answer.getString("data")).getString("resultStatus");
    }

    @Test
    public void weChatPayResultReachesTheWaitingPageAndRnAndSaysNotPaidUnlessPaid() throws Exception {
        H5Host h5 = H5Host.signedInPage();
        // The appid is the app's configured WeChat id; the refusal case below uses a different
        // one.
        String order = "{\"payInfo\":{\"appid\":\"" + BasisConfigConstant.mWxAppId + "\",\"partnerid\":\"1900000109\","
                + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"packageValue\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2\"}}";
        // send returns an id for the request; answer(pay) reads its reply once the result has been
        // relayed.
        int pay = h5.send("arena.biz.pay.wxpay", order);
        Activity entry = weChatPays(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancel answers status -1 with resultStatus -2.
        assertEquals("-1 -2", status(h5.answer(pay)));
        // Gives the entry screen time to finish itself after relaying the result.
        idle(400);
        assertTrue(entry.isFinishing());

        pay = h5.send("arena.biz.pay.wxpay", order);
        weChatPays(BaseResp.ErrCode.ERR_OK);
        // Success answers status 1 with resultStatus 9000.
        assertEquals("1 9000", status(h5.answer(pay)));

        // an RN page waits on the same result
        ReactApplicationContext rn = new ReactApplicationContext(h5.page);
        // onHostResume makes h5.page the current activity of the RN context the module is built
        // on.
        rn.onHostResume(h5.page);
        WritableMap payInfo = Arguments.createMap();
        // Copies each payInfo field as a string; every value in the order JSON is a string, so the
        // cast holds.
        JSON.parseObject(order).getJSONObject("payInfo").forEach((k, v) -> payInfo.putString(k, (String) v));
        WritableMap data = Arguments.createMap();
        data.putMap("payInfo", payInfo);
        Object[] result = new Object[2];
        // The callback copies its first two arguments; result[0] is read as the map holding
        // resultStatus.
        new PayModule(rn).wxpay(data, args -> System.arraycopy(args, 0, result, 0, 2));
        weChatPays(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("-2", ((ReadableMap) result[0]).getString("resultStatus"));

        // orders the app can't send to WeChat are refused at once
        assertEquals("-1 -9999", status(h5.call("arena.biz.pay.wxpay", "{\"payInfo\":{\"appid\":\"wx-other\"}}")));
        assertEquals("-1 -9997", status(h5.call("arena.biz.pay.wxpay", "{\"orderNo\":\"A1\"}")));
    }

    @Test
    public void alipayResultIsParsedAndReportedNotPaid() throws Exception {
        H5Host h5 = H5Host.signedInPage();
        int pay = h5.send("arena.biz.pay.alipay", "{\"payInfo\":\"app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22A1%22%7D&sign=x\"}");
        // the served Alipay SDK answers by itself (no Alipay app or service here)
        for (int i = 0; i < 600 && h5.answer(pay) == null; i++) {
            idle(100);
            Thread.sleep(100);
        }
        JSONObject answer = h5.answer(pay);
        assertEquals(-1, answer.getIntValue("status"));
        // Only the paid code 9000 is ruled out; the exact failure code is left to the SDK.
        assertNotEquals("9000", JSON.parseObject(answer.getString("data")).getString("resultStatus"));
    }
}
