/*
 * Checks that launching the activity hands the application to HMSAgent.init, and that one sign-in
 * reaches Lua as exactly one login ok call.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.huawei.android.hms.agent.HMSAgent;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startInitialisesHmsAndLoginReachesLua() {
        assertSame(activity.getApplication(), HMSAgent.application);

        HuaweiSdkManager.getInstance().login();

        assertEquals(List.of("dealStatusCallback({\"key\":\"login\",\"status\":\"ok\"})"), luaCalls());
    }
}
