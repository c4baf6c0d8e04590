package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;

import com.huawei.android.hms.agent.HMSAgent;

import java.util.List;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void failedSignInIsReportedAsLoginWhenTheSwitchIsOn() throws Exception {
        HMSAgent.Game.loginCode = 2001;
        server.loginSwitch = "1";

        HuaweiSdkManager.getInstance().login();

        waitFor(() -> !luaCalls().isEmpty());
        assertEquals(List.of("dealStatusCallback({\"key\":\"login\",\"status\":\"ok\"})"), luaCalls());
    }

    @Test
    public void failedSignInIsReportedAsErrorWhenTheSwitchIsOff() throws Exception {
        HMSAgent.Game.loginCode = 2001;
        server.loginSwitch = "0";

        HuaweiSdkManager.getInstance().login();

        waitFor(() -> !luaCalls().isEmpty());
        assertEquals(List.of("dealStatusCallback({\"key\":\"login\",\"status\":\"errro\"})"), luaCalls());
    }
}
