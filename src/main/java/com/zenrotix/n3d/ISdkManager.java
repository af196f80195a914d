/*
 * Declares the operations a channel SDK integration exposes to the game: account actions, payment,
 * event logging, Activity lifecycle and input forwarding, and string-based queries.
 * Implementations receive the Activity and Context only on some calls, so any that need them later
 * must keep a reference from initSdk, onCreate or login.
 */
package com.zenrotix.n3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public interface ISdkManager {
    /**
     * Generic entry point that takes a key and a JSON-encoded payload as strings and returns
     * nothing.
     */
    void api(String key, String jsonStr);

    boolean hasSwitchAccount();

    boolean hasLogout();

    String getGameChannelId();

    boolean hasExitDialog(Context context);

    void logout(final Activity activity, final Context context);

    void switchAccount(final Activity activity, final Context context);

    void enterSceneLog(final Activity activity ,final Context context, String sceneInfo);

    void createRoleLog(final Activity activity ,final Context context, String createInfo);

    void roleLvUpgradeLog(final Activity activity ,final Context context, String lvUpInfo);

    void buyItemLog(String buyInfo);

    void payNew(final Activity activity ,final Context context, String payInfo);
    void login(final Activity activity ,final Context context,final String customInfo);

    void exitGame();

    void openChannelCenter(final Context context);

    void onCreate(Bundle bundle, final Activity activity ,final Context context);

    void onWindowFocusChanged(boolean hasFocus);

    void onLoginVerifyed(Activity reLoginActivity,String reLoginAccountInfo);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * These lifecycle hooks take no Activity, unlike onCreate.
     */
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onRestart();

    void onDestroy();

    void initSdk(final Activity activity, final Context context);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(final Configuration newConfig);

    boolean hasChannelCenter(Context context);

    void showExitDialog(final Context context);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void logoutSuccess();

    void showPrivacyPolicy(final Activity activity, final IPolicyCallback iPolicyCallback);

    /**
     * Returns a string result for the named method and parameter, unlike api, which returns
     * nothing.
     */
    String query(String method, String param);

    String getChannelParameter1();

    String getChannelParameter2();
}
