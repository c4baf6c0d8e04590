/*
 * Tests the pay path: paying before sign-in, an order created on the server and handed to HMS pay,
 * a paid order, and an unknown product. They check the dialog, the toast, the form the server
 * received, the PayReq given to HMS and the dealPayCallback that reaches Lua.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

    /**
     * The failure result Lua gets for diamond60.
     */
    private static final String PAY_FAILED = "dealPayCallback({\"succeed\":false,\"id\":\"diamond60\"})";

    @Test
    public void payWhenNotSignedInAsksToSignIn() {
        HuaweiSdkManager.getInstance().login();
        // Calling onChange on the handler kept from the last login sets up the not-signed-in state
        // this test needs.
        HMSAgent.Game.loginHandler.onChange();

        HuaweiSdkManager.getInstance().pay("diamond60", "60 diamonds", 6f);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(luaCalls().contains(PAY_FAILED));
        // The explicit login above plus one more sign-in started afterwards.
        assertEquals(2, HMSAgent.Game.logins);
        assertNull(HMSAgent.Pay.lastRequest);
    }

    @Test
    public void serverOrderGoesToHmsPayAndUnpaidFails() throws Exception {
        HuaweiSdkManager.getInstance().login();

        HuaweiSdkManager.getInstance().pay("diamond60", "60 diamonds", 6f);

        // The dialog is checked before waiting, so it must already be showing when pay returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在创建订单", shadowOf((ProgressDialog) dialog).getMessage());
        // By the time HMS pay gets a request, the dialog must have been dismissed.
        waitFor(() -> HMSAgent.Pay.lastRequest != null);
        assertFalse(dialog.isShowing());
        assertEquals(Map.of("productID", "diamond60", "userID", USER_ID), server.received.get("/huawei/createOrder"));
        PayReq req = HMSAgent.Pay.lastRequest;
        assertEquals("60 diamonds", req.productName);
        // "6.00" is both the server's price for diamond60 and 6f with two decimals, so this check
        // does not tell which one is used.
        assertEquals("6.00", req.amount);
        assertEquals(USER_ID, req.extReserved);
        assertEquals(1, req.sdkChannel);
        // The default payCode 30000 makes HMS answer unpaid, so the last Lua call is the failure.
        assertEquals(PAY_FAILED, luaCalls().get(luaCalls().size() - 1));
    }

    @Test
    public void paidOrderSucceeds() throws Exception {
        // 0 makes HMS pay answer a success.
        HMSAgent.Pay.payCode = 0;
        HuaweiSdkManager.getInstance().login();

        HuaweiSdkManager.getInstance().pay("diamond60", "60 diamonds", 6f);

        // Index 0 holds the login result and index 1 the pay result.
        waitFor(() -> luaCalls().size() == 2);
        assertEquals("dealPayCallback({\"succeed\":true,\"id\":\"diamond60\"})", luaCalls().get(1));
    }

    @Test
    public void unknownProductGivesNoOrder() throws Exception {
        HuaweiSdkManager.getInstance().login();

        // The server answers error 1 for a product it does not sell, so no PayReq is made.
        HuaweiSdkManager.getInstance().pay("nosuch", "none", 1f);

        waitFor(() -> "生成订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(HMSAgent.Pay.lastRequest);
        assertEquals("dealPayCallback({\"succeed\":false,\"id\":\"nosuch\"})", luaCalls().get(1));
    }
}
