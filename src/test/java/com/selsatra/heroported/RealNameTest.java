/*
 * Tests real-name verification: a known certification status is posted to the server, a missing
 * one starts the certification screen, and a missing or too old account app gives a toast instead.
 * It also checks that the float window shows and hides.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.huawei.android.hms.agent.HMSAgent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends AppTestBase {

    private static final String VERIFY_IN_ACCOUNT_APP = "请到华为帐号-个人信息-实名认证界面进行实名认证";

    /**
     * Registers a package under the account app's name and the given version with Robolectric's
     * package manager, so version checks find it.
     */
    private void installAccountApp(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        info.versionName = versionName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void knownCertificationIsReportedToTheServer() throws Exception {
        // 0 is a status other than -1, so check reports it to the server instead of opening the
        // certification screen.
        HMSAgent.Game.adultStatus = 0;

        assertTrue(RealNameVerifier.getInstance().handleAction("check"));

        waitFor(() -> server.received.containsKey("/user/realname"));
        // The form carries the status as a string and the user ID set in AppTestBase.
        assertEquals(Map.of("status", "0", "id", USER_ID), server.received.get("/user/realname"));
    }

    @Test
    public void missingCertificationOpensTheCertificationScreen() {
        HMSAgent.Game.adultStatus = -1;
        // 3.0.3 is accepted and 3.0.2 is refused in the test below, so the required version is
        // above 3.0.2 and no higher than 3.0.3.
        installAccountApp("3.0.3");

        RealNameVerifier.getInstance().handleAction("check");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is the one from HMS's getCertificationIntent answer, started for a
        // result with request code 1000.
        assertEquals(1000, started.requestCode);
        assertEquals("com.huawei.hms.game.CERTIFICATION", started.intent.getAction());
    }

    @Test
    public void accountAppMissingOrTooOldAsksToVerifyThere() {
        // No account app is installed at all.
        RealNameVerifier.getInstance().handleAction("verify");
        assertEquals(VERIFY_IN_ACCOUNT_APP, ShadowToast.getTextOfLatestToast());

        // Reset so that the next check cannot pass on the first toast.
        ShadowToast.reset();
        installAccountApp("3.0.2");
        RealNameVerifier.getInstance().handleAction("verify");
        assertEquals(VERIFY_IN_ACCOUNT_APP, ShadowToast.getTextOfLatestToast());
        // A too old app gives only the toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void floatWindowShowsAndHides() {
        HuaweiSdkManager.getInstance().showFloatWindow(activity);
        assertTrue(HMSAgent.Game.floatWindowShown);

        HuaweiSdkManager.getInstance().hideFloatWindow(activity);
        assertFalse(HMSAgent.Game.floatWindowShown);
    }
}
