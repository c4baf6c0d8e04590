// Stand-in for Huawei's HMS SDK (no reachable registry serves it): only what the app calls.
package com.huawei.android.hms.agent.game.handler;

public interface GetCertificationInfoHandler {
    void onResult(int rtnCode, Object data);
}
