// Stand-in for Huawei's HMS SDK (no reachable registry serves it): only what the app calls.
package com.huawei.android.hms.agent.pay.handler;

public interface PayHandler {
    void onResult(int rst, Object data);
}
