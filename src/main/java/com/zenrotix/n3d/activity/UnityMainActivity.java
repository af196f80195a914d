/*
 * Hosts the Unity player in a single Android activity and relays lifecycle callbacks, input and
 * game requests between it and a channel SDK manager obtained from SdkProxyManager. onCreate
 * claims a static single-instance guard, hands the SDK its onCreate, configures the window, then
 * asks the manager to show its privacy policy. When that callback agrees, hides or errors, runInit
 * builds the UnityPlayer and calls initSdk; a disagree finishes the activity without ever creating
 * the player. The public methods forward to the manager when it is non-null and otherwise return
 * fixed defaults. Results go back to the game through SdkUnityFunction.CBUnity, and permission
 * outcomes end in setResult or in a dialog that can open the app's settings page.
 */
package com.zenrotix.n3d.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.yyxx.qyj2.mi.R;
import com.zenrotix.n3d.DeviceInfo;
import com.zenrotix.n3d.IPolicyCallback;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.MD5Util;
import com.zenrotix.n3d.NotchUtil;
import com.zenrotix.n3d.PermissionsChecker;
import com.zenrotix.n3d.ProcessesUtil;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class UnityMainActivity extends Activity {
    /**
     * Joined with getPackageName() in startAppSettings to build the URI that targets this app's
     * details screen.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    /**
     * Every runtime request here uses this one code, so onRequestPermissionsResult cannot tell the
     * requests apart by it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    /**
     * Passed to setResult once all requested permissions come back granted; PERMISSIONS_DENIED is
     * set from the missing-permission dialog's close button.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授予
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    public static final String TAG = "UnityMainActivityTag";
    /**
     * Written to the log on every onStart.
     */
    private static final String version = "1.0.0";
    // 运行时所需权限
    static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MODIFY_AUDIO_SETTINGS};

    /**
     * Created in onCreate after the single-instance guard, so the check methods below assume
     * onCreate ran to that point.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Created lazily by setPluginApp; until then checkPluginApp returns an empty string.
     */
    private ProcessesUtil mProcessesUtil;

    /**
     * Stays null until the privacy-policy callback reaches runInit, which is why the lifecycle and
     * input handlers test it before use.
     */
    protected UnityPlayer mUnityPlayer;

    private static boolean showLog = false;
    /**
     * Stores the flag in a static field, so it is shared across all instances of this activity.
     */
    public void Showlog(boolean isLog) {
        showLog = isLog;
    }
    public static void log(String msg){
        // Each newline in msg is followed by the prefix again, so "a\nb" logs as two prefixed
        // lines in one entry; a null message logs as the text "null".
        Log.i(TAG,"fnsdk: [log]: "+(msg == null ?"null": msg.replace("\n","\nfnsdk: [log]: ")));
    }
    /**
     * Holds the live instance; it is set in onCreate and cleared only by that same instance's
     * onDestroy.
     */
    private static Activity mainActivity;
    Context mContext = null;
    /**
     * Fetched at construction; onCreate fetches it again if it is null, and every forwarder still
     * checks it for null.
     */
    ISdkManager manager = SdkProxyManager.GetInstance();

    public void quitkApp() {
        // Runs on the UI thread; after finish() is requested, the whole process is killed straight
        // away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("QuitkApp");
                UnityMainActivity.this.finish();
                // 杀掉进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 如果已存在activity，则退出
        if(mainActivity != null){
            finish();
            return;
        }

        mainActivity = this;
        mContext = this;
        if (this.manager == null){this.manager = SdkProxyManager.GetInstance();}

        // The SDK receives onCreate before the window is configured and before the privacy policy
        // is shown.
        this.manager.onCreate(savedInstanceState, mainActivity, mContext);

        this.mPermissionsChecker = new PermissionsChecker(mainActivity);

        this.isShowMissing = false;

        // 无标题
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        // 像素格式
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // 异形全面屏适配
        NotchUtil.openFullScreenModel(mainActivity);

        if (manager != null) {
            // Every outcome except onDisagree continues to runInit, so the Unity player is created
            // only after the SDK's policy step reports back.
            manager.showPrivacyPolicy(this, new IPolicyCallback() {
                @Override
                public void onAgree() {
                    Log.d(TAG, "onAgree");
                    UnityMainActivity.this.runInit();
                }

                @Override
                public void onDisagree() {
                    Log.d(TAG, "onDisagree");
                    UnityMainActivity.this.finish();
                }

                @Override
                public void onHide() {
                    Log.d(TAG, "onHide");
                    UnityMainActivity.this.runInit();
                }

                @Override
                public void onError() {
                    Log.d(TAG, "onError");
                    UnityMainActivity.this.runInit();
                }
            });
        }
    }

    /**
     * Builds the player, installs it as the content view, focuses it, and only then initialises
     * the SDK, so SDK init always follows the creation of the Unity view.
     */
    void runInit() {
        this.mUnityPlayer = new UnityPlayer(mContext);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Resumed here because onResume may already have run while mUnityPlayer was still null and
        // skipped it.
        mUnityPlayer.resume();
        Log.d(TAG, "mUnityPlayer create");

        initSdk();
    }

    public void initSdk(){
        if (manager != null){manager.initSdk(this, mContext);}
    }

    public void loginSdk(final String customInfo){
        // Only login is posted to the UI thread; the other forwarders run on whichever thread
        // calls them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(manager != null) {
                    manager.login(UnityMainActivity.this, mContext, customInfo);
                }
            }
        });
    }

    /**
     * Passes the verified user data to the manager unchanged.
     */
    public void onLoginVerifyed(String userData){
        if (manager != null){manager.onLoginVerifyed(this, userData);}
    }

    public void switchAccount(){
        if (manager != null){manager.switchAccount(this, mContext);}
    }
    /**
     * Reports false when there is no manager, the same fallback that hasLogout, hasExitDialog and
     * hasChannelCenter use.
     */
    public boolean hasSwitchAccount(){
        if (manager != null){return manager.hasSwitchAccount();}

        return false;
    }

    public boolean hasLogout(){
        if (manager != null){return manager.hasLogout();}

        return false;
    }
    public void logout(){
        if (manager != null){manager.logout(this, mContext);}
    }
    public boolean hasExitDialog(){
        if (manager != null){return manager.hasExitDialog(mContext);}

        return false;
    }
    /**
     * Falls back to "0", while the channel parameters below fall back to "".
     */
    public String getGameChannelId(){
        if (manager != null){return manager.getGameChannelId();}

        return "0";
    }

    public String getChannelParameter1() {
        if (manager != null) {
            return manager.getChannelParameter1();
        }

        return "";
    }
    public String getChannelParameter2() {
        if (manager != null) {
            return manager.getChannelParameter2();
        }

        return "";
    }

    public void showExitDialog(){
        if (manager != null){manager.showExitDialog(mContext);}
    }
    public boolean hasChannelCenter(){
        if (manager != null){return manager.hasChannelCenter(mContext);}

        return false;
    }
    public void openChannelCenter(){
        if (manager != null){manager.openChannelCenter(mContext);}
    }
    /**
     * The JSON text is forwarded as is; it is not parsed in this class.
     */
    public void payNew(String dataJsonStr){
        if (manager != null){manager.payNew(this, mContext, dataJsonStr);}
    }

    /**
     * The role and scene log methods forward their JSON text together with the activity and
     * context; buyItemLog passes only the text.
     */
    public void CreateRoleLog(String dataJsonStr){
        if (manager != null){manager.createRoleLog(this, mContext, dataJsonStr);}
    }

    public void RoleLvUpgradeLog(String dataJsonStr){
        if (manager != null){manager.roleLvUpgradeLog(this, mContext, dataJsonStr);}
    }

    public void EnterSceneLog(String dataJsonStr){
        if (manager != null){manager.enterSceneLog(this, mContext, dataJsonStr);}
    }

    public void buyItemLog(String dataJsonStr){
        if (manager != null){manager.buyItemLog(dataJsonStr);}
    }

    public void exitGame(){
        if (manager != null){manager.exitGame();}
    }

    public String GetDeviceVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
     * state and gives false.
     */
    public boolean CheckExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String GetMAC() {
        return DeviceInfo.GetMAC(mContext);
    }

    public boolean CheckEmulator() {
        return DeviceInfo.CheckEmulator(mContext);
    }

    public String GetMEID() {
        return DeviceInfo.GetMEID(mContext);
    }

    public String GetOAID() {
        return DeviceInfo.GetOAID(mContext);
    }

    public String[] GetIMEI() {
        // The array must be non-null, because its length is read; null entries are replaced by ""
        // in place, so the caller never sees a null slot.
        String []res = DeviceInfo.GetIMEI(mContext);
        for (int i = 0; i < res.length; i++) {
            if (res[i] == null) {
                res[i] = "";
            }
        }

        return res;
    }

    public String GetPackageName() {
        return DeviceInfo.GetPackageName(mContext);
    }

    public String getCpuName(){
        return DeviceInfo.getCpuName();
    }



    // Quit Unity
    @Override public void onDestroy ()
    {
        // The player quits before super.onDestroy; it is null when the policy step never reached
        // runInit.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.quit();
        }

        super.onDestroy();

        // A second launch that finished in onCreate leaves the SDK and the guard to the first.
        if (mainActivity == this) {
            if (this.manager != null){this.manager.onDestroy();}

            // Clearing the guard lets a later launch pass the check in onCreate.
            mainActivity = null;
        }
        Log.d(TAG, "onDestroy");
    }

    // Pause Unity
    @Override public void onPause()
    {
        super.onPause();

        // The SDK pauses before the Unity player; onResume uses the same order.
        if (this.manager != null){this.manager.onPause();}
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.pause();
        }
    }

    // Resume Unity
    @Override public void onResume()
    {
        super.onResume();

        if (this.manager != null){this.manager.onResume();}
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.resume();
        }

        Log.d(TAG, "onResume");
    }

    @Override public void onStart()
    {
        super.onStart();

        if (this.manager != null){this.manager.onStart();}
        // On the first onStart the player does not exist yet, so only the SDK is started.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.start();
        }

        log("version:" + version);

        Log.d(TAG, "onStart");
    }

    @Override public void onStop()
    {
        super.onStop();

        if (this.manager != null){this.manager.onStop();}
        Log.d(TAG, "onStop");
    }

    @Override public void onRestart()
    {
        super.onRestart();

        if (this.manager != null){this.manager.onRestart();}
    }

    @Override public void onNewIntent(Intent intent)
    {
        // setIntent comes first, so a later getIntent() returns the new intent before the SDK sees
        // it.
        setIntent(intent);
        super.onNewIntent(intent);

        if (this.manager != null){this.manager.onNewIntent(intent);}
    }

    public boolean checkRecorderPermission() {
        // 麦克风
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(Manifest.permission.RECORD_AUDIO)) {
            requestPermissions(Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    /**
     * Same test as checkRecorderPermission, but it never starts a request.
     */
    public boolean checkRecorderPermissionOnly() {
        boolean res = true;

        // 麦克风
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(Manifest.permission.RECORD_AUDIO)) {
            res = false;
        }
        return res;
    }

    public boolean checkLocationPermission() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            return false;
        }
        return true;
    }

    public boolean checkPhonePermission() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(Manifest.permission.READ_PHONE_STATE);
            return false;
        }
        return true;
    }

    public boolean checkPhotosAlbumPermission() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Varargs lets the check methods pass a single permission; all requests share
     * PERMISSION_REQUEST_CODE.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
    }

    /**
     * A null result array counts as all granted, and so does an empty one, because the loop never
     * runs. For {GRANTED, DENIED} the loop returns false at the second entry.
     */
    private boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {

        if(grantResults == null) {
            return true;
        }

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Unlike the check methods, this skips the SDK-level test and never starts a request.
     */
    public boolean isReadPhoneStatePermissionGranted() {
        return !mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Stops a second dialog from stacking while one is open; the dialog cannot be cancelled, so
     * only its buttons close it, and both buttons clear this flag.
     */
    private boolean isShowMissing = false;

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        if (this.isShowMissing) {return;}
        this.isShowMissing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UnityMainActivity.this.isShowMissing = false;
                setResult(PERMISSIONS_DENIED);
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UnityMainActivity.this.isShowMissing = false;
                startAppSettings();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // For a package named com.example.app the data URI becomes "package:com.example.app".
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * API and Query are generic entry points keyed by name; Query returns "" when there is no
     * manager.
     */
    public void API(String name,String dataJsonStr){
        if (manager != null){manager.api(name,dataJsonStr);}
    }

    public String Query(String name,String dataJsonStr){
        if (manager != null){return manager.query(name, dataJsonStr);}

        return "";
    }

    @Override protected void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        // Every activity result goes to the SDK manager.
        if (this.manager != null){this.manager.onActivityResult(requestCode, resultCode, data);}
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.lowMemory();
        }
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the RUNNING_CRITICAL level asks Unity to release memory; other levels reach super
        // only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.lowMemory();
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Order is SDK, then player, then a callback to the game with an empty payload.
        if (this.manager != null){this.manager.onConfigurationChanged(newConfig);}
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.configurationChanged(newConfig);
        }

        SdkUnityFunction.CBUnity("ConfigurationChanged","");

        Log.d(TAG, "onConfigurationChanged");
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.manager != null){this.manager.onSaveInstanceState(outState);}
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.manager != null){this.manager.onRestoreInstanceState(savedInstanceState);}
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The SDK hears about the focus change before the Unity player does.
        if (this.manager != null){this.manager.onWindowFocusChanged(hasFocus);}
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.windowFocusChanged(hasFocus);
        }
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }

    // Force injection of multiple-key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        try {
            // Only ACTION_MULTIPLE events are injected directly. Before runInit the player is
            // null, the resulting exception is caught, and the event falls through to default
            // dispatch.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                return mUnityPlayer.injectEvent(event);
            }
        } catch (Exception ex) {
            Log.e(TAG, "dispatchKeyEvent error:" + ex.getMessage());
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer != null && mUnityPlayer.injectEvent(event); }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   {
        // The SDK handles keys first, for example the back key; if it returns true, Unity never
        // sees the event.
        if(manager != null && manager.onKeyDown(keyCode, event)) {return true;}

        return mUnityPlayer != null && mUnityPlayer.injectEvent(event); }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        try {
            // Touches are consumed only when a player exists; otherwise the method returns false.
            if (mUnityPlayer != null) {
                return mUnityPlayer.injectEvent(event);
            }
        } catch (Exception ex) {
            Log.e(TAG, "onTouchEvent error:" + ex.getMessage());
        }
        return false;
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }
    @Override public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams attrs)
    {
        super.onWindowAttributesChanged(attrs);
        if (this.manager != null){this.manager.onWindowAttributesChanged(attrs);}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager sees the results first; then a full grant sets PERMISSIONS_GRANTED and any
        // denial shows the settings dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.manager != null){this.manager.onRequestPermissionsResult(requestCode, permissions, grantResults);}
        if (hasAllPermissionsGranted(permissions, grantResults)) {allPermissionsGranted();} else {showMissingPermissionDialog();}

        log("+++++++++++++++++++++++++++ onRequestPermissionsResult:");
    }

    /**
     * time is only logged. The relaunch and process kill run on a new thread, while finish() runs
     * on the calling thread right away.
     */
    public void doRestartApp(int time)
    {
        log("=======++++++++++++++++++++++++=doRestartApp " + time);

        new Thread() {
            public void run() {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                // CLEAR_TOP launches the app's launcher activity as the top of its task before the
                // old process is killed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();

        finish();
    }

    /**
     * Message codes read by screenBrightnessHandler to choose between reporting and applying the
     * brightness.
     */
    private static final int GetBrightness = 0;
    private static final int SetBrightness = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the window attribute changes below run there, whatever thread sends the message.
     */
    private Handler screenBrightnessHandler = new Handler( ) {
        public void handleMessage(Message msg) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            log("handleMessage light what:" + msg.what +" screenBrightness:" + layoutParams.screenBrightness + " obj:" + msg.obj);
            if (msg.what == GetBrightness){
                // The default value BRIGHTNESS_OVERRIDE_NONE (-1) means "follow the system", so
                // the game can receive "-1.0".
                SdkUnityFunction.CBUnity("GetScreenBrightnessCallBack",Float.valueOf(layoutParams.screenBrightness).toString());
            }
            else if (msg.what == SetBrightness){
                // msg.obj holds a boxed Float and is unboxed by the cast; 0 to 1 sets the window
                // brightness, and a negative value returns to the system setting.
                layoutParams.screenBrightness = (float)msg.obj;
                getWindow().setAttributes(layoutParams);
            }
        }
    };

    /**
     * Asynchronous: the value reaches the game through the GetScreenBrightnessCallBack callback,
     * not as a return value.
     */
    public void GetSreenBrightness() {
        Message msg = new Message();
        msg.what = GetBrightness;
        screenBrightnessHandler.sendMessage(msg);
    }

    public void SetSreenBrightness(float value) {
        Message msg = new Message();
        msg.what = SetBrightness;
        msg.obj = value;
        screenBrightnessHandler.sendMessage(msg);
    }

    public int GetFringeHeight() {
        // Gives 0 when the screen has no notch.
        if(NotchUtil.hasNotchInScreen(mContext, mainActivity)){
            return NotchUtil.getNotchSize(mContext);
        }
        return 0;
    }

    public String getSignMD5() {
        String md5 = "";
        try {
           PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
           Signature[] signature = packageInfo.signatures;
            // Hashes the DER encoding of the first signing certificate, rebuilt through an X.509
            // CertificateFactory; any exception leaves md5 as "".
            if (signature.length > 0) {
                //含有 系统签名信息
                Signature sign = signature[0];
                md5 = MD5Util.getBytesMD5String(
                        ((X509Certificate)
                                CertificateFactory.getInstance("X.509")
                                .generateCertificate
                                        (new ByteArrayInputStream
                                                (sign.toByteArray()))
                        ).getEncoded());
            }
        } catch (Exception e) {
        }

        return md5;
    }

    public void copyTextToClipboard(String content){
        try {
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);

            // The clip is stored as plain text under the label "data"; failures are only printed.
            ClipData clip = ClipData.newPlainText("data", content);

            clipboard.setPrimaryClip(clip);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTextFromClipboard(){
        try{
            ClipboardManager clipboard = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a plain-text primary clip is read, and only its first item; everything else,
            // including any exception, returns "".
            if(clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                return item.getText().toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity here; the manager
        // decides what happens.
        if (this.manager != null) {
            this.manager.onBackPressed();
        }
    }

    public void setPluginApp(String[] pluginApp){
        // The util is made on first use; each call passes the given list to SetBlacks.
        if (mProcessesUtil == null){
            mProcessesUtil = new ProcessesUtil(mContext);
        }

        mProcessesUtil.SetBlacks(pluginApp);
    }

    public String checkPluginApp() {
        // Returns "" if setPluginApp was never called, and also when the check returns null.
        if (mProcessesUtil == null) return "";
        String res = mProcessesUtil.CheckAndroidProcess();
        if (res == null) {
            res = "";
        }
        return res;
    }
}
