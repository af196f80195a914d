/*
 * Connects a Unity game activity to the yyrh SDKEntry. Activity lifecycle events are passed on to
 * the SDK. Login, payment, exit, logout, event and role-data requests arrive as JSON strings, are
 * turned into SDK calls, and results go back through SdkUnityFunction.CBUnity under fixed callback
 * names. onCreate must run first: it stores the activity, context and bundle and fetches the SDK
 * instance that most other methods use. initSdk then runs once and replays any login asked for
 * before it. The class is also the SDK's real-name callback, so real-name results come back
 * through onLoadRealNameMsg.
 */
package com.zenrotix.n3d.sdk.yyxxmix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yyrh.constant.RoleInfo;
import com.yyrh.sdk.SDKEntry;
import com.yyrh.sdk.callback.ExitCallback;
import com.yyrh.sdk.callback.InitCallback;
import com.yyrh.sdk.callback.LoginCallback;
import com.yyrh.sdk.callback.LogoutCallback;
import com.yyrh.sdk.callback.PayCallback;
import com.yyrh.sdk.callback.RealNameMsgCallback;
import com.yyrh.sdk.callback.UserPolicyCallback;
import com.zenrotix.n3d.DeviceInfo;
import com.zenrotix.n3d.IPolicyCallback;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.activity.UnityMainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each ISdkManager call maps to SDKEntry calls; replies reach the game only through CBUnity.
 */
public class YyrhSdkManager implements ISdkManager, RealNameMsgCallback
{

    /**
     * Set by onCreate; the SDK calls use these stored values rather than the activity and context
     * passed to each method.
     */
    Activity activity;
    Context context;
    Bundle savedInstanceState;
    /**
     * Null until onCreate; methods that check it for null do nothing before then.
     */
    private SDKEntry sdk;

    /**
     * isNeedLoginAfterInit records a login request made before initSdk, so initSdk can replay it.
     */
    private boolean isInit = false, isNeedLoginAfterInit = false;
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, Context context)
    {
        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
        this.context = context;

        UnityMainActivity.log("YyrhSdkManager  onCreate" + savedInstanceState);
        sdk = SDKEntry.getSdkInstance();
        // Registers this object so results of getRealNameInfo, requested in api, arrive at
        // onLoadRealNameMsg.
        sdk.realNameMsgCallback = this;
    }

    @Override
    public void showPrivacyPolicy(final Activity activity, final IPolicyCallback callback) {
        // Passes each of the four policy outcomes unchanged to the game's callback; sdk must
        // already be set by onCreate.
        sdk.showPrivacyPolicy(activity, new UserPolicyCallback(){
            @Override
            public void onAgree() {
                callback.onAgree();
            }

            @Override
            public void onDisagree() {
                callback.onDisagree();
            }

            @Override
            public void onHide() {
                callback.onHide();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void initSdk(Activity activity, Context context) {
        // Makes initSdk run its body once; later calls return here.
        if(isInit)
            return;
        // Set before the SDK reports back, so repeated calls return at once whatever the init
        // result turns out to be.
        isInit = true;
        UnityMainActivity.log("YyrhSdkManager  initSdk");
        // Uses the activity stored by onCreate, not the parameter; of the init callbacks, only the
        // OAID one is acted on.
        sdk.initSdk(this.activity, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
            }
            @Override
            public void onInitFailed(String msg) {
            }
            @Override
            public void onShowGameExit() {

            }

            @Override
            public void onInitError(String msg) {

            }

            @Override
            public void onGetOaid(boolean error, String oaid) {
                if(!error){
                    // The OAID is stored only when the SDK reports no error.
                    DeviceInfo.SetOAID(oaid);
                }
            }
        }, false);
        // Hands the SDK the bundle saved by onCreate.
        sdk.sdkOnCreate(this.activity, savedInstanceState);

        // A logout success reaches Unity as LogoutSdkCallBack with an empty payload, the same name
        // logoutSuccess and doExit use.
        sdk.setSDKLogoutListener(this.activity, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
            }

            @Override
            public void onLogoutFailed() {

            }
        });

        // Replays a login that login() deferred because init had not yet run.
        if(isNeedLoginAfterInit){
            doLogin();
        }
    }

    /**
     * Clears the pending flag first, so a deferred login is replayed at most once.
     */
    private void doLogin() {
        isNeedLoginAfterInit = false;
        UnityMainActivity.log("+++++++++++++++++++++++++++ login:");
        if (sdk == null)
            return;
        // On success Unity receives, for token "abc",
        // {"sdk_token":"abc","sdk_game_code":"100002"}; login errors and failures send nothing to
        // Unity.
        sdk.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("sdk_token", token);
                    jsonObj.put("sdk_game_code", "100002");
                    SdkUnityFunction.CBUnity("LoginSdkCallBack", jsonObj.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoginError(String msg) {

            }

            @Override
            public void onLoginFailed(String msg) {

            }
        });
    }

    /**
     * Asks the SDK to run its exit flow; the app ends only if the SDK answers needExit true.
     */
    private void doExit(){
        if (sdk != null) {
            this.sdk.exitGame(activity, new ExitCallback() {
                @Override
                public void onExit(boolean needExit) {
                    if(needExit){
                        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                        // Unity is told first, then the activity is finished, and finally the
                        // process is killed, in that order.
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            });
        }
    }

    @Override
    public String query(String key, String val) {
        // No query keys are handled; every call yields an empty string.
        return "";
    }

    @Override
    public void login(Activity activity, Context context, String dataJsonStr) {
        // Before initSdk has run, the request is only remembered and is carried out at the end of
        // initSdk; dataJsonStr is not used.
        if (!this.isInit)
        {
            isNeedLoginAfterInit = true;
            return;
        }

        doLogin();
    }

    @Override
    public boolean hasSwitchAccount() {
        return true;
    }

    @Override
    public void exitGame() {
        doExit();
    }

    @Override
    public void api(String key, String dataJsonStr) {
        // Only these two keys are handled; any other key is ignored. The real-name answer arrives
        // later, asynchronously, in onLoadRealNameMsg.
        if("SdkRealNameInfo".equals(key)){
            sdk.getRealNameInfo(activity, this);
        } else if("trackEvent".equals(key)){
            trackEvent(dataJsonStr);
        }
    }

    /**
     * dataJsonStr is JSON whose "val" is itself a JSON string, e.g.
     * {"key":"k","val":"{\"num\":\"3\"}"}; only is_achieve and num are forwarded.
     */
    void trackEvent(String dataJsonStr){
        try {
            String key;
            String val;
            UnityMainActivity.log("trackEvent " + dataJsonStr);
            JSONObject jsonObject = new JSONObject(dataJsonStr);
            // A missing "key" or "val" becomes ""; an empty val makes the next JSONObject
            // constructor throw, so nothing is reported.
            key = jsonObject.has("key")?jsonObject.getString("key"):"";
            val = jsonObject.has("val")?jsonObject.getString("val"):"";

            JSONObject jsonObjectValue = new JSONObject(val);

            JSONObject eventInfo = new JSONObject();
            // A failure while copying fields is only logged; the event is still reported with
            // whatever fields were copied.
            try {
                if (jsonObjectValue.has("is_achieve"))
                    eventInfo.put("is_achieve", jsonObjectValue.getString("is_achieve"));
                if (jsonObjectValue.has("num"))
                    eventInfo.put("num", jsonObjectValue.getString("num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Goes through SDKEntry.getSdkInstance() directly rather than the sdk field.
            SDKEntry.getSdkInstance().reportAdEvent(key,eventInfo);
            UnityMainActivity.log("trackEvent --log2  "+key);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logoutSuccess() {
        // Reports logout to Unity under the same LogoutSdkCallBack name the logout listener uses.
        UnityMainActivity.log("注销账号成功!");
        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
    }

    @Override
    public void switchAccount(Activity activity, Context context) {
        // Switching account is just an SDK logout; the game is told through the logout paths that
        // send LogoutSdkCallBack.
        this.sdk.logout();
    }

    @Override
    public void showExitDialog(Context context) {
        // The exit dialog, the back button and the back key all lead to the same SDK exit flow.
        doExit();
    }

    @Override
    public boolean hasExitDialog(Context context) {
        return true;
    }

    /**
     * Every key read with getString or getDouble is required; if one is missing, JSONException is
     * caught, no payment starts and Unity gets no pay callback.
     */
    @Override
    public void payNew(Activity activity, Context context, String dataJsonStr) {

        UnityMainActivity.log("payNew+++++" + dataJsonStr);
        try {
            JSONObject jsonObject         = new JSONObject(dataJsonStr);
            String playerId               = jsonObject.getString("playerId");
            String playerName             = jsonObject.getString("playerName");
            String playerLevel            = jsonObject.getString("playerLevel");
            String playerVip              = jsonObject.getString("playerVip");
            String serverId               = jsonObject.getString("serverId");
            String serverName             = jsonObject.getString("serverName");
            double postAmount             = jsonObject.getDouble("postAmount");
            String exchange               = jsonObject.getString("exchange");
            String productId              = jsonObject.getString("productId");
            String productName            = jsonObject.getString("productName"); //商品名称
            String productDesc            = jsonObject.getString("productDesc");
            String custom                 = jsonObject.getString("custom");
            String orderId                = jsonObject.getString("orderId");
            String partyName              = jsonObject.getString("partyName");
            String count                  = jsonObject.getString("count");

            String productType            = jsonObject.getString("productType");
            String roleState              = jsonObject.getString("roleState");
            // reincarnationCount is the only optional field among these; it defaults to "0".
            String reincarnationCount      = jsonObject.has("reincarnationCount") ? jsonObject.getString("reincarnationCount") : "0";
            String diamond                 = jsonObject.getString("diamond");

            // Absent key gives an empty array; a present but empty value leaves null. Each comma
            // part becomes hundredths: "1.5,2" gives [150,200], "1,,2" gives [100,0,200], and
            // split drops trailing empties, so "1,2," gives [100,200].
            int[] orderSplit = null;
            if(jsonObject.has("orderSplit")){
                String orderSplitStr         = jsonObject.getString("orderSplit");
                if (orderSplitStr != null && !"".equals(orderSplitStr)) {
                    String[] paramNum = orderSplitStr.split(",");
                    orderSplit = new int[paramNum.length];
                    for (int j = 0; j < paramNum.length; j++) {
                        if (paramNum[j].length()>0) {
                            // A non-numeric part throws NumberFormatException, which is not a
                            // JSONException and so is not caught by payNew.
                            double val = Double.parseDouble(paramNum[j]);
                            orderSplit[j] = (int) Math.round(val*100);
                        }
                    }
                }
            } else
            {
                orderSplit = new int[0];
            }

            // Empty values get the SDK defaults: partyName "暂无", count "1", reincarnationCount
            // "0".
            if (partyName == null || "".equals(partyName)) {
                partyName = "暂无";
            }
            if (count == null || "".equals(count)) {
                count = "1";
            }
            if (reincarnationCount == null || "".equals(reincarnationCount)) {
                reincarnationCount = "0";
            }

            // Amount in hundredths, rounded: postAmount 6.0 becomes 600, sent as "600".
            int payMoney = (int) Math.round(postAmount * 100);

            // Renames game fields to SDK keys: order_name takes productName, product_name takes
            // productType, radio takes exchange, ext takes custom. All values are strings except
            // order_split, an int array or null.
            HashMap<String, Object> payData = new HashMap<String, Object>();
            payData.put("role_id", playerId);
            payData.put("role_name", playerName);
            payData.put("role_level", playerLevel);
            payData.put("server_id", serverId);
            payData.put("server_name", serverName);
            payData.put("game_no", orderId);
            payData.put("pay_money", payMoney + "");
            payData.put("order_desc", productDesc);
            payData.put("order_name", productName);
            payData.put("product_name", productType);
            payData.put("vip_level", playerVip);
            payData.put("party_name", partyName);
            payData.put("count", count);
            payData.put("radio", exchange);
            payData.put("ext", custom);
            payData.put("reincarnationCount", reincarnationCount);
            payData.put("hasGold", diamond);
            payData.put("productId", productId);
            payData.put("order_split", orderSplit);

            // With no SDK instance nothing is sent and Unity receives no pay result.
            if (this.sdk != null) {
                this.sdk.pay(payData, new PayCallback() {
                    @Override
                    public void onPaySuccess(String result) {
                        // The SDK's result text is dropped; Unity gets only a suc or err status
                        // built by GenerateString.
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack",SdkUnityFunction.GenerateString("suc","success"));
                    }

                    @Override
                    public void onPayFailed(String result) {
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack",SdkUnityFunction.GenerateString("err","failure"));
                    }
                }, this.activity);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buyItemLog(String dataJsonStr) {

    }

    /**
     * The three role log methods differ only in the upload type constant they pass to roleInfoLog.
     */
    @Override
    public void createRoleLog(Activity activity, Context context, String dataJsonStr) {
        this.roleInfoLog(context, "UPLOADTYPE_CREATEROLE", dataJsonStr);
    }

    @Override
    public void roleLvUpgradeLog(Activity activity, Context context, String dataJsonStr) {
        this.roleInfoLog(context, "UPLOADTYPE_LEVELUP", dataJsonStr);
    }

    @Override
    public void enterSceneLog(Activity activity, Context context, String dataJsonStr) {
        this.roleInfoLog(context, "UPLOADTYPE_ENTERGAME", dataJsonStr);
    }

    /**
     * uploadType is the upload type passed by the three role log methods; a missing required key
     * skips the upload.
     */
    void roleInfoLog(Context context, String uploadType, String dataJsonStr) {
        try {
            JSONObject jsonObject         = new JSONObject(dataJsonStr);
            String playerId               = jsonObject.getString("playerId");
            String playerName             = jsonObject.getString("playerName");
            String roleType               = jsonObject.getString("roleType");
            String playerLevel            = jsonObject.getString("playerLevel");
            String vipLevel               = jsonObject.getString("vipLevel");
            String roleSex                = jsonObject.getString("roleSex");
            String roleCTime              = jsonObject.getString("roleCTime");
            String partyName              = jsonObject.getString("partyName");
            String serverId               = jsonObject.getString("serverId");
            String serverName             = jsonObject.getString("serverName");
            String diamond                = jsonObject.getString("diamond");
            String custom                 = jsonObject.getString("custom");
            String roleState              = jsonObject.getString("roleState");
            // partyId and roleFight are optional; missing or empty values fall back to "0" below.
            String partyId                = jsonObject.has("partyId") ? jsonObject.getString("partyId") : null;
            String roleFight              = jsonObject.has("roleFight") ? jsonObject.getString("roleFight") : null;

            // charge是空就默认0
            String charge = "0";
            String roleExt = "";

            // partyId是空就默认0
            if (partyId == null || "".equals(partyId)) {
                partyId = "0";
            }
            // roleFight是空就默认0
            if (roleFight == null || "".equals(roleFight)) {
                roleFight = "0";
            }
            // partyName是空就默认暂无
            if (partyName == null || "".equals(partyName)) {
                partyName = "暂无";
            }
            // roleSex是1就是男,2就是女,其他都是无
            String gender = "1".equals(roleSex) ? "男" : "2".equals(roleSex) ? "女" : "无";
            // roleState是空就默认0
            if (roleState == null || "".equals(roleState)) {
                roleState = "0";
            }
            // charge is overwritten only when present, and is taken as is even if empty, unlike
            // the other defaulted fields.
            if(jsonObject.has("charge")){
                charge = jsonObject.getString("charge");
            }
            if (roleType == null || "".equals(roleType)) {
                roleType = "无";
            }
            // roleExt is a JSON text such as {"pet_level":"5"}, with "" when petLevel is absent.
            try{
                JSONObject jsonObjectRoleExt = new JSONObject();
                jsonObjectRoleExt.put("pet_level", jsonObject.has("petLevel") ? jsonObject.getString("petLevel") : "");
                roleExt = jsonObjectRoleExt.toString();
            } catch (JSONException e){
                e.printStackTrace();
            }

            if (this.sdk != null) {
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId(playerId);
                roleInfo.setRoleName(playerName);
                roleInfo.setRoleLevel(playerLevel);
                roleInfo.setGender(gender);
                roleInfo.setServerId(serverId);
                roleInfo.setServerName(serverName);
                roleInfo.setHasGold(diamond);
                roleInfo.setVipLevel(vipLevel);
                roleInfo.setRolePower(roleFight);
                roleInfo.setPartyId(partyId);
                roleInfo.setPartyName(partyName);
                roleInfo.setRoleCreateTime(roleCTime);
                // roleState fills the SDK's reincarnation count, and roleType fills its profession
                // field.
                roleInfo.setReincarnationCount(roleState);
                roleInfo.setCharge(charge);
                roleInfo.setProfession(roleType);
                roleInfo.setRoleExt(roleExt);
                // Uses the stored activity; the context parameter is not used for the upload.
                this.sdk.upLoadRoleInfo(uploadType,this.activity,roleInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasChannelCenter(Context context) {
        // This channel has no channel center, so openChannelCenter does nothing.
        return false;
    }

    @Override
    public void openChannelCenter(Context context) {

    }

    @Override
    public String getChannelParameter1() {
        return "";
    }

    @Override
    public String getChannelParameter2() {
        return "";
    }

    @Override
    public String getGameChannelId() {
        try {
            // Needs context from onCreate. A missing yyrh_gameChannelID key yields the text
            // "null", since "" + null is "null"; a null metaData bundle throws
            // NullPointerException, which is not caught here.
            ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return "" + appInfo.metaData.get("yyrh_gameChannelID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "0" is returned only when the package lookup itself fails.
        return "0";
    }

    @Override
    public void onStart() {
        // Each lifecycle forward runs only once onCreate has set sdk, and always passes the stored
        // activity.
        if (this.sdk != null) {
            this.sdk.sdkOnStart(this.activity);
        }
    }

    @Override
    public void onStop() {
        if (this.sdk != null) {
            this.sdk.sdkOnStop(this.activity);
        }
    }


    @Override
    public void onDestroy() {
        if (this.sdk != null) {
            this.sdk.sdkOnDestroy(this.activity);
        }
    }

    @Override
    public void onResume() {
        if (this.sdk != null) {
            this.sdk.sdkOnResume(this.activity);
        }
    }

    @Override
    public void onPause() {
        if (this.sdk != null) {
            this.sdk.sdkOnPause(this.activity);
        }
    }

    @Override
    public void onRestart() {
        if (this.sdk != null) {
            this.sdk.sdkOnRestart(this.activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (this.sdk != null) {
            this.sdk.sdkOnNewIntent(this.activity, intent);
        }
    }

    /**
     * Save and restore do nothing; the bundle from onCreate is the only one passed to the SDK.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.sdk != null) {
            this.sdk.onActivityResult(this.activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press runs the SDK exit flow instead of the default back behaviour.
        doExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true; other keys return false and keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            return true;
        }
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (this.sdk != null) {
            this.sdk.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (this.sdk != null) {
            this.sdk.onWindowFocusChanged(this.activity, hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.sdk != null) {
            this.sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void logout(Activity activity, Context context) {
        if (this.sdk != null) {
            this.sdk.logout();
        }
    }

    @Override
    public void onLoadRealNameMsg(boolean realNamed, String birthday){
        // isIssm is "1" when realNamed is true, else "0"; the key SdkRealNameInfo matches the
        // request name handled in api, so Unity can pair the reply with its request.
        String value = SdkUnityFunction.GenerateJson("key", "SdkRealNameInfo",
         "isIssm", realNamed? "1" : "0",
         "birthday", birthday);
        UnityMainActivity.log("onLoadRealNameMsg+++++" + value);
        SdkUnityFunction.CBUnity("APICallback", value);
    }
    @Override
    public boolean hasLogout() {
        // Tells the caller that this SDK supports logout; the work is done by logout and
        // logoutSuccess.
        return true;
    }

    @Override
    public void onLoginVerifyed(Activity activity, String dataJsonStr) {

    }
}
