/*
 * Checks how a failed sign-in (code 2001) reaches Lua: as login ok when the server's switch
 * answers "1", and as the error status when it answers "0".
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;

import com.huawei.android.hms.agent.HMSAgent;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void failedSignInIsReportedAsTheServerSwitchSays() throws Exception {
        HMSAgent.Game.loginCode = 2001;

        // Each result is awaited because it arrives only after the switch request to the server;
        // the second result is at index 1.
        server.loginSwitch = "1";
        HuaweiSdkManager.getInstance().login();
        waitFor(() -> luaCalls().size() == 1);
        assertEquals("dealStatusCallback({\"key\":\"login\",\"status\":\"ok\"})", luaCalls().get(0));

        server.loginSwitch = "0";
        HuaweiSdkManager.getInstance().login();
        waitFor(() -> luaCalls().size() == 2);
        assertEquals("dealStatusCallback({\"key\":\"login\",\"status\":\"errro\"})", luaCalls().get(1));
    }
}
