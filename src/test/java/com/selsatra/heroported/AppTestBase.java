/*
 * Before each test it resets HMSAgent's static answers and starts a local GameServer, routes plain
 * HTTP through it as a proxy, sets the user info and launches AppActivity. After each test it
 * clears the proxy and stops the server. waitFor drives the main looper so posted callbacks run,
 * and luaCalls reads back what reached the Lua bridge.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as Android does, with the game-server stand-in as its server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String USER_ID = "user42";

    protected GameServer server;
    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        // HMSAgent's answers are static and outlive a test, so each one is reset. Sign-in
        // succeeds, the player's adult status is 1, and pay answers 30000, which the tests treat
        // as unpaid.
        HMSAgent.Game.loginCode = 0;
        HMSAgent.Game.logins = 0;
        HMSAgent.Game.adultStatus = 1;
        HMSAgent.Pay.payCode = 30000;
        HMSAgent.Pay.lastRequest = null;
        // Port 0 lets the system pick a free port, and getPort and getUrl then report the one in
        // use.
        server = new GameServer(0);
        // the switch URL is fixed in the code: reach the stand-in through the JVM's proxy settings
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Set before the activity is built, so whatever onCreate starts already sees this user and
        // server.
        AppActivity.setUserInfo(USER_ID, server.getUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns at once. Each later
        // pass idles the main looper and sleeps 10 ms, and the test fails once 10 s have passed.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the Lua side received through the bridge, each as "function(json)". */
    protected static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        // Every log line under the bridge's tag, in the order logged, so an index matches the
        // order of calls.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
