/*
 * Launch activity. On creation it initialises the HMS SDK manager, first with the application and
 * then with this activity, and starts a one-time real-name verification. It also holds the
 * player's user ID and server path, which the Lua side sets and the instance getters read.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import com.selsatra.heroported.HuaweiSdkManager;
import com.selsatra.heroported.RealNameVerifier;

public class AppActivity extends Activity {

    /**
     * Static, so values set before any activity exists are kept and shared by every instance; both
     * start empty.
     */
    private static String userID = "";
    private static String serverPath = "";

    /**
     * Called by the Lua side once the player has entered a game server.
     */
    public static void setUserInfo(String userID, String serverPath) {
        AppActivity.userID = userID;
        AppActivity.serverPath = serverPath;
    }

    public String getUserID() {
        return userID;
    }

    public String getServerPath() {
        return serverPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HuaweiSdkManager.getInstance().init(getApplication());
        HuaweiSdkManager.getInstance().initWithActivity(this);
        RealNameVerifier.getInstance().setActivity(this);
        RealNameVerifier.getInstance().verifyOnce(this);
    }
}
