/*
 * Bridges the game activity to the Huawei HMS agent for login, payment and the floating window,
 * and reports each outcome back to the game as a JSON string through BLHelper. init must run with
 * the Application, then initWithActivity with the activity, before login or pay are used. A login
 * result sets the shared loggedIn flag, and pay checks that flag. A login failure triggers a
 * background switch check that can still report success. Payment first creates an order on the
 * game server in the background, then hands the returned PayReq to the HMS pay API and maps its
 * result code to a success or failure callback.
 */
package com.selsatra.heroported;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.HMSAgentLog;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the callbacks from both HMSAgent.checkUpdate and HMSAgent.connect, and ignores both
 * results.
 */
public class HuaweiSdkManager implements CheckUpdateHandler, ConnectHandler {

    /**
     * Appended to activity.getServerPath() to form the order-creation endpoint.
     */
    private static String createOrderPath = "/huawei/createOrder";
    private static HuaweiSdkManager instance = new HuaweiSdkManager();
    /**
     * Becomes true only when a login result has code 0 and user data. onChange clears it. While it
     * is false, pay refuses to create an order.
     */
    private boolean loggedIn = false;
    /**
     * Stays null until initWithActivity; pay, createOrder and the float-window methods dereference
     * it.
     */
    private AppActivity activity = null;
    /**
     * Stays null until initWithActivity, so login() before that call passes null to
     * HMSAgent.Game.login.
     */
    private LoginHandler loginHandler;

    public HuaweiSdkManager() {
    }

    public static HuaweiSdkManager getInstance() {
        return instance;
    }

    /**
     * Sets up the agent at Application level. The log callback it installs has empty methods, so
     * every SDK log line is discarded.
     */
    public void init(Application application) {
        HMSAgent.init(application);
        HMSAgentLog.setHMSAgentLogCallback(new HMSAgentLog.IHMSAgentLogCallback() {
            @Override
            public void logD(String tag, String msg) {

            }

            @Override
            public void logI(String tag, String msg) {

            }

            @Override
            public void logW(String tag, String msg) {

            }

            @Override
            public void logE(String tag, String msg) {

            }

            @Override
            public void logV(String tag, String msg) {

            }
        });
    }

    /**
     * Stores the activity and builds the login handler before connecting. connect and checkUpdate
     * report back to this object's empty onConnect and onResult.
     */
    public void initWithActivity(AppActivity activity) {
        this.activity = activity;
        this.loginHandler = new LoginHandler() {
            @Override
            public void onResult(int rst, Object data) {
                handleLogin(rst, (GameUserData) data);
            }

            @Override
            public void onChange() {
                loggedIn = false;
            }

            // Success requires both rst == 0 and non-null data. Any failure is not reported as 0
            // directly; the outcome is left to checkSwitch.
            public void handleLogin(int rst, GameUserData data) {
                if (rst == 0 && data != null) {
                    HuaweiSdkManager.this.loggedIn = true;
                    sendLoginResult(1);
                } else {
                    Log.e("dev", "login failed:" + rst);
                    checkSwitch("http://api.example/ksb_center/tools/DldSwitch");
                }
            }
        };
        HMSAgent.connect(this.activity, this);
        HMSAgent.checkUpdate(this.activity, this);
    }

    // On login failure, the server switch decides whether to report the login as successful
    private void checkSwitch(String url) {
        // The AsyncTask runs the HTTP GET off the UI thread. It yields 1 only when the body parses
        // and its "data" value is the string "1". An empty body, other value, missing key or any
        // exception gives 0.
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    String result = HttpUtil.get(url);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jo = new JSONObject(result);
                        String status = jo.getString("data");
                        if ("1".equals(status)) {
                            return 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // onPostExecute runs on the UI thread, so the login callback reaches BLHelper from
                // there.
                onCheckSwitchResult(result);
            }

            protected void onCheckSwitchResult(Integer ret) {
                if (ret == 1) {
                    sendLoginResult(1);
                } else {
                    sendLoginResult(0);
                }
            }

        }.execute();
    }

    /**
     * Results arrive in the handler built by initWithActivity, so that call must come first.
     */
    public void login() {
        HMSAgent.Game.login(loginHandler, 1);
    }

    /**
     * Builds {"key":"login","status":...}. A result of 0 maps to the failure string and any other
     * value to "ok". A JSONException is printed and nothing is sent.
     */
    public void sendLoginResult(int result) {
        JSONObject resultMap = new JSONObject();
        try {
            resultMap.put("key", "login");
            resultMap.put("status", result == 0 ? "errro" : "ok");
            BLHelper.dealStatusCallback(resultMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * productMoney plays no part here, because the amount comes from the server order. When not
     * logged in, the game gets a failure callback at once and a login is started. The game has to
     * call pay again afterwards.
     */
    public void pay(final String productId, final String productName, final float productMoney) {
        if (loggedIn) {
            createOrder(activity, productId, productName, activity.getUserID());
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_LONG).show();
            sendPayFailure(productId);
            login();
        }
    }

    /**
     * Sends productID and userID as a form-encoded POST. An order counts only if the reply has
     * "error" 0 and a "data" object carrying every required field. If any getString or getInt
     * throws, the result is null and the pay fails. "url" alone is optional.
     */
    private void createOrder(final AppActivity activity, final String productId, final String productName, final String userID) {
        final String createOrderUrl = activity.getServerPath() + createOrderPath;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("productID", productId);
        params.put("userID", userID);
        // The dialog is dismissed in onCreateOrderResult on both the null and the non-null path.
        final LoadingDialog progressDialog = new LoadingDialog(activity, "正在创建订单");

        new AsyncTask<Void, Integer, PayReq>() {
            @Override
            protected PayReq doInBackground(Void... voids) {
                try {
                    String content = HttpUtil.buildQuery(params, true);
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    String result = HttpUtil.post(createOrderUrl, content, headers);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jo = new JSONObject(result);
                        int error = jo.getInt("error");
                        if (error == 0) {
                            JSONObject joData = jo.getJSONObject("data");
                            PayReq req = new PayReq();
                            req.productName = joData.getString("productName");
                            req.productDesc = joData.getString("productDesc");
                            req.merchantId = joData.getString("merchantId");
                            req.applicationID = joData.getString("applicationID");
                            req.amount = joData.getString("amount");
                            req.requestId = joData.getString("requestId");
                            req.country = joData.getString("country");
                            req.currency = joData.getString("currency");
                            req.sdkChannel = joData.getInt("sdkChannel");
                            req.merchantName = joData.getString("merchantName");
                            req.serviceCatalog = joData.getString("serviceCatalog");
                            req.extReserved = joData.getString("extReserved");
                            if (joData.has("url")) {
                                req.url = joData.getString("url");
                            }
                            req.sign = joData.getString("sign");
                            return req;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(PayReq payReq) {
                onCreateOrderResult(payReq);
            }

            // Runs on the UI thread after doInBackground, so it can show a Toast and launch the
            // HMS pay flow.
            protected void onCreateOrderResult(PayReq req) {
                progressDialog.dismiss();
                if (req == null) {
                    Toast.makeText(activity, "生成订单失败", Toast.LENGTH_LONG).show();
                    sendPayFailure(productId);
                } else {
                    HMSAgent.Pay.pay(req, new PayHandler() {
                        @Override
                        public void onResult(int rst, Object data) {
                            handlePayResult(rst, (PayResultInfo) data);
                        }

                        public void handlePayResult(int result, PayResultInfo payInfo) {
                            // Only 0 reports success and only 30000 reports cancellation. Every
                            // other code, including -1005, 30005, 30002 and -1006, goes to
                            // sendPayFailure.
                            switch (result) {
                                case 0:
                                    sendPaySuccess(productId, productName);
                                    break;
                                case 30000:
                                    sendPayCancelled(productId);
                                    break;
                                case -1005:
                                case 30005:
                                    sendPayFailure(productId);
                                    break;
                                case 30002:
                                    sendPayFailure(productId);
                                    break;
                                case -1006:
                                    sendPayFailure(productId);
                                    break;
                                default:
                                    sendPayFailure(productId);
                                    break;
                            }
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Sends {"succeed":true,"id":productId}; productName is not included in the payload.
     */
    public void sendPaySuccess(String productId, String productName) {
        JSONObject resultMap = new JSONObject();
        try {
            resultMap.put("succeed", true);
            resultMap.put("id", productId);
            BLHelper.dealPayCallback(resultMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when pay is tried while logged out, when order creation returns null, and for every
     * non-zero, non-30000 pay code.
     */
    public void sendPayFailure(String productId) {
        JSONObject resultMap = new JSONObject();
        try {
            resultMap.put("succeed", false);
            resultMap.put("id", productId);
            BLHelper.dealPayCallback(resultMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload matches sendPayFailure, so on the BLHelper side a cancellation looks like a
     * failure.
     */
    public void sendPayCancelled(String productId) {
        JSONObject resultMap = new JSONObject();
        try {
            resultMap.put("succeed", false);
            resultMap.put("id", productId);
            BLHelper.dealPayCallback(resultMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the context argument and uses the activity stored by initWithActivity, as
     * showFloatWindow also does.
     */
    public void hideFloatWindow(Context context) {
        HMSAgent.Game.hideFloatWindow(activity);
    }

    public void showFloatWindow(Context context) {
        HMSAgent.Game.showFloatWindow(activity);
    }

    /**
     * The lifecycle hooks from here to onNewIntent have empty bodies.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onApplicationCreate(Application application) {

    }

    public void onResume(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }

    public void onDestroy(Context context) {

    }

    public void onRestart(Context context) {

    }

    public void onStart(Context context) {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Fixed answers: the SDK always reports itself supported, while isPurchaseEnabled always
     * returns false.
     */
    public boolean isSupported() {
        return true;
    }

    public boolean isPurchaseEnabled() {
        return false;
    }

    /**
     * Receives the result of HMSAgent.checkUpdate started in initWithActivity; the code is
     * ignored.
     */
    @Override
    public void onResult(int rst) {

    }

    /**
     * Receives the result of HMSAgent.connect started in initWithActivity; the code is ignored.
     */
    @Override
    public void onConnect(int rst) {

    }

}
