// Stand-in for the yyrh SDK; see README.
package com.yyrh.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.valbetro.base.ChannelSdkCallback;
import com.valbetro.sdk.ChannelSDK;
import com.yyrh.constant.RoleInfo;
import com.yyrh.sdk.callback.ExitCallback;
import com.yyrh.sdk.callback.InitCallback;
import com.yyrh.sdk.callback.LoginCallback;
import com.yyrh.sdk.callback.LogoutCallback;
import com.yyrh.sdk.callback.PayCallback;
import com.yyrh.sdk.callback.RealNameMsgCallback;
import com.yyrh.sdk.callback.UserPolicyCallback;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the yyrh SDK (its sign-in, billing and reporting service is not rebuilt here). It
 * loads the channel plug-in ChannelSDK and does the host's part: init, OAID, login, logout, pay,
 * exit, role upload and the lifecycle go through the channel, and the channel's answers go to the
 * game's callbacks. The login token is the channel's JSON: no server here trades it for another.
 * The privacy policy is a plain agree/disagree dialog; real-name info, ad events and role reports
 * are logged or answered here. Billing answers unpaid; only a test may set paid.
 */
public class SDKEntry {
    public static final String TAG = "SDKEntry";

    public static boolean paid = false;
    public static boolean realNamed = true;
    public static String birthday = "2000-01-01";

    private static final SDKEntry instance = new SDKEntry();

    public RealNameMsgCallback realNameMsgCallback;

    private final ChannelSDK channel = ChannelSDK.getInstance();
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    private ExitCallback exitCallback;

    private final ChannelSdkCallback channelCallback = new ChannelSdkCallback() {
        @Override
        public void onLoginChannelCallback(String loginJson) {
            log("channel login " + loginJson);
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(loginJson);
            }
        }

        @Override
        public void onLogOutCallback(String msg) {
            log("channel logout " + msg);
            if (logoutCallback != null) {
                logoutCallback.onLogoutSuccess();
            }
        }

        @Override
        public void onExiGameCallback(boolean exit, String msg) {
            log("channel exit " + exit + " " + msg);
            if (exitCallback != null) {
                exitCallback.onExit(exit);
            }
        }

        @Override
        public void onGetOaidCallback(boolean succ, String oaid) {
            log("channel oaid " + succ + " " + oaid);
            if (initCallback != null) {
                initCallback.onGetOaid(!succ, oaid);
            }
        }
    };

    public static SDKEntry getSdkInstance() {
        return instance;
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    public void showPrivacyPolicy(Activity activity, final UserPolicyCallback callback) {
        log("showPrivacyPolicy");
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Privacy policy")
                    .setMessage("Agree to the user agreement and the privacy policy to play.")
                    .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onAgree();
                        }
                    })
                    .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onDisagree();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.onHide();
                        }
                    })
                    .show();
        } catch (RuntimeException e) {
            log("showPrivacyPolicy failed " + e);
            callback.onError();
        }
    }

    public void initSdk(Activity activity, InitCallback callback, boolean debug) {
        log("initSdk debug=" + debug);
        initCallback = callback;
        channel.SDKInit(activity, channelCallback);
        channel.SDKInitSuccess("init success");
        callback.onInitSuccess("init success");
        channel.SDKGetOaid();
    }

    public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
        logoutCallback = callback;
    }

    public void login(Activity activity, LoginCallback callback) {
        log("login");
        loginCallback = callback;
        channel.SDKLogin(activity, channelCallback);
    }

    public void logout() {
        log("logout");
        channel.SDKLogout();
    }

    /**
     * The game's number (game_no) goes to the channel as order_id. The payment itself is settled
     * by billing, which answers unpaid here unless a test has set paid.
     */
    public void pay(Map<String, ?> payData, PayCallback callback, Activity activity) {
        HashMap<String, Object> data = new HashMap<String, Object>(payData);
        data.put("order_id", payData.get("game_no"));
        log("pay " + new JSONObject(data));
        channel.SDKPay(activity, data, channelCallback);
        if (paid) {
            callback.onPaySuccess("paid " + data.get("order_id"));
        } else {
            callback.onPayFailed("not paid " + data.get("order_id"));
        }
    }

    public void exitGame(Activity activity, ExitCallback callback) {
        log("exitGame");
        exitCallback = callback;
        channel.SDKExit(activity, channelCallback);
    }

    public void upLoadRoleInfo(String type, Activity activity, RoleInfo roleInfo) {
        log("upLoadRoleInfo " + type + " " + roleInfo);
        channel.SDKUploadInfo(type, activity, roleInfo);
    }

    public void getRealNameInfo(Activity activity, RealNameMsgCallback callback) {
        log("getRealNameInfo realNamed=" + realNamed + " birthday=" + birthday);
        callback.onLoadRealNameMsg(realNamed, birthday);
    }

    public void reportAdEvent(String key, JSONObject eventInfo) {
        log("reportAdEvent " + key + " " + eventInfo);
    }

    public void sdkOnCreate(Activity activity, Bundle savedInstanceState) {
        log("sdkOnCreate");
        channel.onCreate(activity, savedInstanceState);
    }

    public void sdkOnStart(Activity activity) {
        log("sdkOnStart");
    }

    public void sdkOnResume(Activity activity) {
        log("sdkOnResume");
        channel.onResume(activity);
    }

    public void sdkOnPause(Activity activity) {
        log("sdkOnPause");
        channel.onPause(activity);
    }

    public void sdkOnStop(Activity activity) {
        log("sdkOnStop");
        channel.onStop(activity);
    }

    public void sdkOnRestart(Activity activity) {
        log("sdkOnRestart");
        channel.onRestart(activity);
    }

    public void sdkOnDestroy(Activity activity) {
        log("sdkOnDestroy");
        channel.onDestroy(activity);
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        log("sdkOnNewIntent " + intent);
        channel.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged orientation=" + newConfig.orientation);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        log("onWindowFocusChanged " + hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
