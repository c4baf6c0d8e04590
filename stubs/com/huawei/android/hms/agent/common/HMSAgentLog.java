// Stand-in for Huawei's HMS SDK (no reachable registry serves it): only what the app calls.
package com.huawei.android.hms.agent.common;

public final class HMSAgentLog {

    public interface IHMSAgentLogCallback {
        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

        void logV(String tag, String msg);
    }

    /**
     * Only stored here and never called, while the HMS agent passes its logs to it.
     */
    private static IHMSAgentLogCallback callback;

    public static void setHMSAgentLogCallback(IHMSAgentLogCallback callback) {
        HMSAgentLog.callback = callback;
    }
}
