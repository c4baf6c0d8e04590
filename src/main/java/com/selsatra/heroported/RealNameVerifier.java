/*
 * Runs the Huawei real-name check as a chain of steps. First it queries the player's certification
 * status. Players with no record are sent to a version check on the Huawei account app and then to
 * the certification screen. For players with a record, the status and user ID are posted to the
 * game server. Every step after the query reads the activity stored by setActivity, so setActivity
 * must be called before handleAction starts the chain.
 */
package com.selsatra.heroported;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class RealNameVerifier {

    private static final RealNameVerifier instance = new RealNameVerifier();
    private AppActivity activity = null;
    /**
     * Guards verifyOnce; it is never reset.
     */
    private boolean verified = false;

    private RealNameVerifier() {
    }

    public static RealNameVerifier getInstance() {
        return instance;
    }

    /**
     * Only the first call runs setup, and setup is empty. Later calls do nothing.
     */
    public void verifyOnce(Context context) {
        if (verified == false) {
            setup(context);
            verified = true;
        }
    }

    public void setActivity(AppActivity activity) {
        this.activity = activity;
    }

    /**
     * "check" starts at the certification query; any other action skips straight to the version
     * check. It returns true in every case.
     */
    public boolean handleAction(String action) {
        if ("check".equals(action)) {
            queryCertificationInfo();
        } else {
            checkAccountVersion();
        }
        return true;
    }

    private void setup(Context context) {

    }

    /**
     * 第一步: 调用查询实名认证信息的接口, 查看玩家是否已经进行实名认证
     */
    public void queryCertificationInfo() {
        HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
            @Override
            public void onResult(int rtnCode, Object data) {
                handleCertificationInfo(rtnCode, (PlayerCertificationInfo) data);
            }

            public void handleCertificationInfo(int rtnCode, PlayerCertificationInfo data) {
                if (rtnCode != 0 || data == null) {
                    // 调用失败, 记录返回码
                    Log.e("huawei", "getPlayerCertificationInfo result:" + rtnCode);
                } else {
                    // 正常返回实名认证信息
                    // 返回码
                    int retCode = data.getStatus().getStatusCode();
                    if (retCode == 0) {
                        // Per the existing comment, -1 means no certification record and leads to
                        // step two. Any other value is sent to the server as its decimal string.
                        final int adultStatus = data.hasAdault();
                        // 获取玩家信息成功
                        if (adultStatus == -1) {
                            // 玩家没有实名认证信息， 拉起实名界面
                            checkAccountVersion();
                        } else {
                            // 将实名认证信息上报服务器
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The report runs on a new thread so the HMS callback is not
                                    // held by the network POST. Unlike the other steps, activity
                                    // is not null-checked here.
                                    reportCertification(String.valueOf(adultStatus), activity.getUserID());
                                }
                            }).start();
                        }
                    } else {
                        // 获取实名认证信息请求失败，详情见接口返回码
                        Log.e("huawei", "getPlayerCertificationInfo result:" + retCode);
                    }
                }
            }
        });
    }

    /**
     * 第二步: 检查华为帐号应用的版本
     */
    public void checkAccountVersion() {
        if (activity == null) {
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        int accountVerint = 0;
        try {
            PackageInfo pInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            String[] ver = (pInfo.versionName + ".0.0").split("\\.");
            accountVerint = Integer.parseInt(ver[0]) * 100 + Math.min(Integer.parseInt(ver[1]), 9) * 10 + Math.min(Integer.parseInt(ver[2]), 9);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A missing package or a version that will not parse leaves the value at 0, so the player
        // gets the toast instead of the certification screen.
        if (accountVerint < 303) {
            Toast.makeText(activity, "请到华为帐号-个人信息-实名认证界面进行实名认证", Toast.LENGTH_SHORT).show();
            return;
        }

        // 华为帐号版本满足要求，跳转到实名认证界面
        startCertificationIntent();
    }

    /**
     * 第三步: 跳转到实名制页面
     */
    public void startCertificationIntent() {
        if (activity == null) {
            return;
        }
        HMSAgent.Game.getCertificationIntent(new GetCertificationIntentHandler() {
            @Override
            public void onResult(int rtnCode, Object data) {
                handleCertificationIntent(rtnCode, (CertificateIntentResult) data);
            }

            public void handleCertificationIntent(int rtnCode, CertificateIntentResult data) {
                if (rtnCode != 0 || data == null) {
                    // 调用失败, 记录返回码
                    Log.e("huawei", "getPlayerCertificationIntent resultCode:" + rtnCode);
                } else {
                    // 返回码
                    int certificationInfoStatus = data.getStatus().getStatusCode();
                    if (certificationInfoStatus == 0) {
                        Intent intent = data.getCertificationIntent();
                        // The certification screen's result comes back to the activity with
                        // request code 1000.
                        activity.startActivityForResult(intent, 1000);
                    } else {
                        Log.e("huawei", "getPlayerCertificationIntent onResult:" + certificationInfoStatus);
                    }
                }
            }
        });
    }

    /**
     * 第四步: 将上报信息到游戏服务器
     *
     * @param status 实名认证返回信息的字段
     * @param userId 玩家的用户 ID
     */
    private void reportCertification(String status, String userId) {
        // If buildQuery throws, postData stays null and the POST is still sent. The server's reply
        // is not read.
        String path = "/user/realname";
        String url = activity.getServerPath() + path;
        String postData = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("id", userId);
        try {
            postData = HttpUtil.buildQuery(params, true);
        } catch (UnsupportedEncodingException e) {
            Log.e("huawei", "error = " + e.toString());
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpUtil.post(url, postData, headers);
    }
}
