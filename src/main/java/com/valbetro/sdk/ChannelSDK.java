/*
 * Adapts the MiCommplatform game SDK to the BaseSDK interface. A single lazily created instance
 * forwards login, payment, exit and OAID requests to the platform and reports results back through
 * the ChannelSdkCallback that getSdkCallback returns. Login and exit report back only on specific
 * result codes, and the Activity lifecycle hooks just delegate to BaseSDK. SDKInitSuccess tells
 * the platform the user agreed, and it relies on getActivity() already returning an activity.
 */
package com.valbetro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.yyrh.constant.RoleInfo;
import com.valbetro.base.BaseSDK;
import com.valbetro.base.ChannelSdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDK extends BaseSDK{
    private static ChannelSDK instance;
    private String partyName;
    private String vip;
    private String hasGold;

    private ChannelSDK() { }

    /**
     * Double-checked locking: the null test outside the lock skips synchronization once the
     * instance exists. The second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static ChannelSDK getInstance() {
        if (instance==null){
            synchronized (ChannelSDK.class){
                if (instance==null){
                    instance=new ChannelSDK();
                }
            }
        }
        return instance;
    }

    @Override
    public void SDKInit(Activity activity, ChannelSdkCallback callback) {
        super.SDKInit(activity, callback);
    }

    @Override
    public void SDKInitSuccess(String order) {
        super.SDKInitSuccess(order);
        MiCommplatform.getInstance().onUserAgreed(getActivity());
    }

    @Override
    public void SDKLogin(Activity activity, ChannelSdkCallback callback) {
        super.SDKLogin(activity, callback);
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Only code 0 produces a callback; any other outcome returns without notifying the
                // game.
                if (code == 0){
                    String uid = miAccountInfo.getUid();
                    String session = miAccountInfo.getSessionId();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("session",session);
                        jsonObject.put("uid",uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Delivers a JSON string such as {"session":"s1","uid":"42"}. If a put failed,
                    // the object may lack that key but is still sent.
                    getSdkCallback().onLoginChannelCallback(jsonObject.toString());
                }
            }
        });
    }

    @Override
    public void SDKUploadInfo(String method, Activity activity, RoleInfo roleInfo) {
        super.SDKUploadInfo(method, activity, roleInfo);
    }


    @Override
    public void SDKPay(Activity activity, HashMap<String, Object> payData, ChannelSdkCallback callback) {
        super.SDKPay(activity, payData, callback);
        // pay_money must be a String of digits. A non-numeric value makes Integer.valueOf throw
        // before miUniPay is reached, and a non-String value fails the cast.
        String sMoney = (String) payData.get("pay_money");
        String orderId = (String) payData.get("order_id");
        // Integer division by 100 drops the remainder: "650" becomes 6 and "99" becomes 0.
        int money = Integer.valueOf(sMoney).intValue()/100;
        String ext = (String) payData.get("ext");

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setCpUserInfo(ext); // 设置cp用户信息
        miBuyInfo.setAmount(money); // 支付金额

        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
            }
        });
    }


    @Override
    public void SDKLogout() {
        super.SDKLogout();
        // Reports logout to the game after the base logout runs, without calling into
        // MiCommplatform.
        getSdkCallback().onLogOutCallback("game logout");
    }

    @Override
    public void SDKExit(Activity activity, ChannelSdkCallback callback) {
        // Unlike the other overrides, this does not call super first; the exit decision is left to
        // miAppExit.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only result code 10001 reaches the exit callback; any other code produces no
                // callback.
                if(code == 10001){
                    // 退出游戏
                    getSdkCallback().onExiGameCallback(true,"exit game");
                }
            }
        });
    }
    /**
     * This and the lifecycle overrides below only delegate to BaseSDK.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
    }

    @Override
    public void SDKGetOaid() {
        MsaDeviceIdsHandler idsHandler = new MsaDeviceIdsHandler();
        // succ and oaid are forwarded unchanged to the game callback.
        idsHandler.getOaid(getActivity(), new MsaDeviceIdsHandler.IMsaDeviceIdsCallback() {
            @Override
            public void onIdsRead(boolean succ, String oaid) {
                // succ标定是否成功，oaid返回获取到的OAID
                getSdkCallback().onGetOaidCallback(succ,oaid);
            }
        });
    }

    /**
     * Returns true for null or the empty string; a string of spaces counts as non-empty.
     */
    private boolean judgeStrNull(String str){
        if(str == null || str.equals("")){
            return true;
        } else {
            return false;
        }
    }
}
