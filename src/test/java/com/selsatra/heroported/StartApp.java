/*
 * A runnable start rather than a check, with no assertions. It sends the log and the server's
 * requests to standard output, starts AppActivity under Robolectric, sets the user info as Lua
 * would, starts a sign-in and then stops the server.
 */
package com.selsatra.heroported;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // No http.proxy properties are set here, unlike AppTestBase, so only requests sent to
        // getUrl reach this server.
        GameServer server = new GameServer(0);
        System.out.println("game server stand-in at " + server.getUrl());
        // The activity starts before setUserInfo, so the verification begun in onCreate sees
        // whatever user info is set at that moment.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getName());
        // as the Lua side does: the player's game user ID and server, then sign-in
        AppActivity.setUserInfo("player1", server.getUrl());
        HuaweiSdkManager.getInstance().login();
        server.stop();
    }
}
