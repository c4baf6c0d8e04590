// Stand-in for Huawei's HMS agent (sign-in, pay and game services; no reachable registry serves it).
// Every call is answered at once, with the answers set in the public static fields.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

    public static Application application;

    public static void init(Application application) {
        HMSAgent.application = application;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static final class Game {
        /** Sign-in answer: 0 signs the player in. */
        public static int loginCode = 0;
        public static int logins = 0;
        public static LoginHandler loginHandler;
        /** The player's certification: -1 none, else the adult status that HMS reports. */
        public static int adultStatus = 1;
        public static boolean floatWindowShown = false;

        /**
         * Answers at once on the calling thread with loginCode and ignores forceLogin, while HMS
         * answers later from its service.
         */
        public static void login(LoginHandler handler, int forceLogin) {
            logins++;
            loginHandler = handler;
            handler.onResult(loginCode, loginCode == 0 ? new GameUserData() : null);
        }

        /**
         * Only sets a flag, while HMS shows its floating window over the activity.
         */
        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }

        public static void getCertificationInfo(GetCertificationInfoHandler handler) {
            handler.onResult(0, new PlayerCertificationInfo(new Status(0), adultStatus));
        }

        public static void getCertificationIntent(GetCertificationIntentHandler handler) {
            Intent intent = new Intent("com.huawei.hms.game.CERTIFICATION");
            handler.onResult(0, new CertificateIntentResult(new Status(0), intent));
        }
    }

    public static final class Pay {
        /** Pay answer: unpaid (the player cancelled) unless a test sets 0. */
        public static int payCode = 30000;
        public static PayReq lastRequest;

        /**
         * Records the request and answers at once with payCode, where HMS opens its payment
         * screen.
         */
        public static void pay(PayReq request, PayHandler handler) {
            lastRequest = request;
            handler.onResult(payCode, payCode == 0 ? new PayResultInfo() : null);
        }
    }
}
