// Stand-in for Huawei's HMS SDK (no reachable registry serves it): only what the app calls.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
