/*
 * Drives UnityMainActivity through Robolectric the way Unity's scripts call it: first the policy
 * dialog is accepted or refused, then the tests cover login, pay, role reports, API keys, exit,
 * device and permission queries, and lifecycle events. Results are read from ShadowLog: sent
 * collects UnitySendMessage lines logged under UnityPlayer.TAG, and handed collects lines logged
 * under other tags such as MiCommplatform and SDKEntry.TAG. Static flags on SDKEntry and
 * MiCommplatform are changed per test and restored in tearDown. The helpers are public static so
 * the other test classes reuse them.
 */
package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.yyrh.sdk.SDKEntry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The game's jobs, driven through UnityMainActivity as Unity's scripts drive it. */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {
    /**
     * Pay request in the shape payNew parses; org.json accepts the single-quoted keys. postAmount
     * 6.0 is the yuan amount that reaches miUniPay as amount=6, while orderId and custom become
     * cpOrderId and cpUserInfo.
     */
    public static final String PAY = "{'playerId':'11','playerName':'solo','playerLevel':'3','playerVip':'1','serverId':'1',"
            + "'serverName':'S1','postAmount':6.0,'exchange':'10','productId':'p6','productName':'gems','productDesc':'d',"
            + "'custom':'cp-ext','orderId':'ORD-1','partyName':'','count':'1','productType':'gem','roleState':'0','diamond':'9'}";
    /**
     * Role report shared by the role tests; roleSex 2 and the empty partyName, roleType, custom
     * and roleState are the inputs whose defaults roleRules checks.
     */
    public static final String ROLE = "{'playerId':'11','playerName':'solo','roleType':'','playerLevel':'3','vipLevel':'1',"
            + "'roleSex':'2','roleCTime':'1700','partyName':'','serverId':'1','serverName':'S1','diamond':'9','custom':'','roleState':''}";

    ActivityController<UnityMainActivity> controller;

    /** Messages Unity received for one of its callback methods, in order. */
    public static List<String> sent(String method) {
        // Each message to Unity is logged as "UnitySendMessage SdkCallback.<method>(<arg>)"; the
        // prefix is cut and the closing parenthesis dropped, so a call with an empty argument
        // yields "".
        String prefix = "UnitySendMessage SdkCallback." + method + "(";
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().filter(l -> l.msg.startsWith(prefix))
                .map(l -> l.msg.substring(prefix.length(), l.msg.length() - 1)).collect(Collectors.toList());
    }

    /** What a stand-in logged that it was handed, for lines that start with call. */
    public static List<String> handed(String tag, String call) {
        // Only lines that start with call are kept, and the remainder is trimmed, so handed(tag,
        // "") returns every line logged for the tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(call))
                .map(l -> l.msg.substring(call.length()).trim()).collect(Collectors.toList());
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by click handlers or callbacks
     * happens before the assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs create through resume, which shows the policy dialog; clicking the given button
     * and idling lets the follow-up work run before the activity is returned.
     */
    UnityMainActivity start(int policyButton) {
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(policyButton).performClick();
        idle();
        return controller.get();
    }

    UnityMainActivity started() {
        return start(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Runs after every test so the static flags, which outlive a test, start again from unpaid,
     * real-named and a confirmed exit.
     */
    @After
    public void tearDown() {
        controller.destroy();
        SDKEntry.paid = false;
        SDKEntry.realNamed = true;
        MiCommplatform.exitCode = MiCommplatform.EXIT_CONFIRMED;
    }

    @Test
    public void agreeingStartsUnityAndTheSdk_disagreeingFinishes() {
        UnityMainActivity activity = started();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(1, handed("MiCommplatform", "onUserAgreed").size());
        assertEquals(MdidSdkHelper.OAID, activity.GetOAID());
        // Destroyed first, because a launch while another instance is live finishes on its own,
        // which would hide what the refusal does.
        controller.destroy();

        assertTrue(start(AlertDialog.BUTTON_NEGATIVE).isFinishing());
    }

    @Test
    public void loginAnswersWithTheChannelTokenAndGameCode() throws Exception {
        // The answer is JSON whose sdk_token is itself a JSON string, so it is parsed twice; the
        // uid inside must match the uid that miLogin logged.
        started().loginSdk("");
        JSONObject answer = new JSONObject(sent("LoginSdkCallBack").get(0));
        assertEquals("100002", answer.getString("sdk_game_code"));
        JSONObject token = new JSONObject(answer.getString("sdk_token"));
        assertTrue(handed("MiCommplatform", "miLogin").get(0).endsWith("uid=" + token.getString("uid")));
        assertFalse(token.getString("session").isEmpty());
    }

    @Test
    public void loginAskedBeforeInitRunsAfterInit() {
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        controller.get().loginSdk("");
        assertEquals(0, sent("LoginSdkCallBack").size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, sent("LoginSdkCallBack").size());
    }

    @Test
    public void keysBeforeThePlayerExistsAreLeftUnhandled() {
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        // Before the policy is accepted no UnityPlayer exists, so both key events return false.
        assertFalse(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aSecondLaunchFinishesAndLeavesTheFirstInCharge() {
        started();
        // A second instance finishes at once while the first lives; destroying it hands nothing
        // over, since a third launch also finishes.
        ActivityController<UnityMainActivity> second = Robolectric.buildActivity(UnityMainActivity.class).setup();
        assertTrue(second.get().isFinishing());
        second.destroy();
        assertTrue(Robolectric.buildActivity(UnityMainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void logoutAndSwitchAccountTellUnity() {
        UnityMainActivity activity = started();
        activity.logout();
        activity.switchAccount();
        // logout and switchAccount each report to Unity through LogoutSdkCallBack with an empty
        // argument.
        assertEquals(Arrays.asList("", ""), sent("LogoutSdkCallBack"));
    }

    @Test
    public void payReachesXiaomiInYuanAndAnswersUnpaidUnlessPaid() {
        UnityMainActivity activity = started();
        activity.payNew(PAY);
        // While SDKEntry.paid is false, the answer is err/failure; once it is set, the second pay
        // answers suc/success.
        assertEquals("cpOrderId=ORD-1 cpUserInfo=cp-ext amount=6", handed("MiCommplatform", "miUniPay").get(0));
        SDKEntry.paid = true;
        activity.payNew(PAY);
        assertEquals(Arrays.asList("err\1failure", "suc\1success"), sent("SDKPayResultCallBack"));
    }

    @Test
    public void payRules_requiredKeysAmountAndOrderSplit() throws Exception {
        UnityMainActivity activity = started();
        // Four pays are sent: 19.99 with a split, an empty split, no split key, and one without
        // orderId; the last is dropped, so only three reach SDKEntry.
        activity.payNew(new JSONObject(PAY).put("postAmount", 19.99).put("orderSplit", "1.15,,2").toString());
        activity.payNew(new JSONObject(PAY).put("orderSplit", "").toString());
        activity.payNew(PAY);
        JSONObject missing = new JSONObject(PAY);
        missing.remove("orderId");
        activity.payNew(missing.toString());

        List<String> pays = handed(SDKEntry.TAG, "pay");
        assertEquals(3, pays.size());
        JSONObject first = new JSONObject(pays.get(0));
        // 19.99 yuan becomes pay_money "1999" in fen, and the order id is copied as is.
        assertEquals("1999", first.getString("pay_money"));
        assertEquals("ORD-1", first.getString("order_id"));
        // Each split part is multiplied by 100 and an empty part counts as 0, so "1.15,,2" becomes
        // [115,0,200].
        assertEquals("[115,0,200]", first.getJSONArray("order_split").toString());
        // An empty orderSplit string gives a null order_split, while a missing key gives an empty
        // array.
        assertTrue(new JSONObject(pays.get(1)).isNull("order_split"));
        assertEquals(0, new JSONObject(pays.get(2)).getJSONArray("order_split").length());
        // Xiaomi still gets whole yuan: the last space-separated field of the first miUniPay line
        // is amount=19.
        assertEquals("amount=19", handed("MiCommplatform", "miUniPay").get(0).replaceAll(".* ", ""));
    }

    @Test
    public void roleLogsUploadTheirType() {
        UnityMainActivity activity = started();
        activity.CreateRoleLog(ROLE);
        activity.RoleLvUpgradeLog(ROLE);
        activity.EnterSceneLog(ROLE);
        List<String> uploads = handed(SDKEntry.TAG, "upLoadRoleInfo");
        // Each report method maps to its own upload type, which is the first word of the logged
        // line.
        assertEquals(Arrays.asList("UPLOADTYPE_CREATEROLE", "UPLOADTYPE_LEVELUP", "UPLOADTYPE_ENTERGAME"),
                uploads.stream().map(u -> u.split(" ")[0]).collect(Collectors.toList()));
    }

    @Test
    public void roleRules_defaultsAndGender() throws Exception {
        UnityMainActivity activity = started();
        activity.CreateRoleLog(ROLE);
        activity.CreateRoleLog(new JSONObject(ROLE).put("roleSex", "1").put("partyName", "guild").put("roleType", "mage")
                .put("roleState", "2").put("partyId", "7").put("roleFight", "900").put("charge", "").put("petLevel", "4").toString());
        activity.CreateRoleLog(new JSONObject(ROLE).put("roleSex", "3").toString());
        JSONObject missing = new JSONObject(ROLE);
        missing.remove("serverId");
        activity.CreateRoleLog(missing.toString());

        List<String> uploads = handed(SDKEntry.TAG, "upLoadRoleInfo");
        // The report without serverId is dropped, leaving three uploads.
        assertEquals(3, uploads.size());
        // Defaults for the plain ROLE: roleSex 2 selects its gender text; missing roleFight,
        // partyId, roleState and charge become 0; empty partyName and roleType get fixed
        // placeholder text; and roleExt carries an empty pet_level.
        assertTrue(uploads.get(0).contains("gender=女 serverId=1 serverName=S1 hasGold=9 vipLevel=1 rolePower=0 partyId=0 partyName=暂无 "
                + "roleCreateTime=1700 reincarnationCount=0 charge=0 profession=无 roleExt={\"pet_level\":\"\"}"));
        // Given values pass through: roleFight 900 becomes rolePower, roleState 2 becomes
        // reincarnationCount, and petLevel 4 goes into roleExt; an explicit empty charge stays
        // empty rather than defaulting to 0.
        assertTrue(uploads.get(1).contains("gender=男 serverId=1 serverName=S1 hasGold=9 vipLevel=1 rolePower=900 partyId=7 partyName=guild "
                + "roleCreateTime=1700 reincarnationCount=2 charge= profession=mage roleExt={\"pet_level\":\"4\"}"));
        // A roleSex other than 1 or 2, here 3, gets the same placeholder text as an empty
        // roleType.
        assertTrue(uploads.get(2).contains("gender=无"));
    }

    @Test
    public void realNameInfoAndAdEventsGoThroughApi() throws Exception {
        UnityMainActivity activity = started();
        // SdkRealNameInfo answers on APICallback with isIssm 1 and SDKEntry's birthday while
        // SDKEntry.realNamed is true, and with isIssm 0 after it is cleared.
        activity.API("SdkRealNameInfo", "");
        SDKEntry.realNamed = false;
        activity.API("SdkRealNameInfo", "");
        JSONObject verified = new JSONObject(sent("APICallback").get(0));
        assertEquals("SdkRealNameInfo", verified.getString("key"));
        assertEquals("1", verified.getString("isIssm"));
        assertEquals(SDKEntry.birthday, verified.getString("birthday"));
        assertEquals("0", new JSONObject(sent("APICallback").get(1)).getString("isIssm"));

        // trackEvent's val is itself a JSON string, and only its num and is_achieve reach
        // reportAdEvent; a call without val reports nothing.
        activity.API("trackEvent", "{'key':'lv','val':'{\"num\":\"3\",\"is_achieve\":\"1\",\"other\":\"x\"}'}");
        activity.API("trackEvent", "{'key':'lv'}");
        assertEquals(Collections.singletonList("lv {\"is_achieve\":\"1\",\"num\":\"3\"}"), handed(SDKEntry.TAG, "reportAdEvent"));
    }

    @Test
    public void exitConfirmedTellsUnityFinishesAndEndsTheProcess() {
        UnityMainActivity activity = started();
        SecurityManager before = System.getSecurityManager();
        // Makes System.exit throw a SecurityException carrying the status instead of ending the
        // test JVM; the permission checks are emptied so nothing else is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            // exitGame, showExitDialog and a Back key press must each end with exit status 0;
            // reaching fail means the process would have kept running.
            for (Runnable exit : new Runnable[]{activity::exitGame, activity::showExitDialog,
                    () -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))}) {
                try {
                    exit.run();
                    fail("the process did not end");
                } catch (SecurityException e) {
                    assertEquals("exit 0", e.getMessage());
                }
            }
        } finally {
            // Restored in finally so that a failed assertion cannot leave exit blocked for later
            // tests.
            System.setSecurityManager(before);
        }
        // Each of the three exit paths also sends Unity an empty LogoutSdkCallBack.
        assertEquals(Arrays.asList("", "", ""), sent("LogoutSdkCallBack"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelIdAndChannelAnswers() {
        UnityMainActivity activity = started();
        assertEquals("42", activity.getGameChannelId());
        assertTrue(activity.hasSwitchAccount() && activity.hasLogout() && activity.hasExitDialog());
        assertFalse(activity.hasChannelCenter());
        // The two channel parameters and Query all answer empty strings, so their concatenation is
        // empty.
        assertEquals("", activity.getChannelParameter1() + activity.getChannelParameter2() + activity.Query("any", "{}"));
    }

    @Test
    public void deviceInfo() throws Exception {
        UnityMainActivity activity = started();
        assertEquals(Build.VERSION.RELEASE, activity.GetDeviceVersion());
        assertEquals("com.yyxx.qyj2.mi", activity.GetPackageName());
        // GetIMEI returns an array holding one empty string.
        assertEquals(Collections.singletonList(""), Arrays.asList(activity.GetIMEI()));
        // Under Robolectric, CheckEmulator reports true.
        assertTrue(activity.CheckEmulator());
        assertEquals(Settings.System.getString(activity.getContentResolver(), "android_id"), activity.GetMEID());
        assertTrue(activity.getCpuName() != null);

        // Loads the JDK's cacerts store only to borrow a real encoded certificate, which is then
        // installed as the package signature.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trusted.load(in, null);
        }
        byte[] cert = trusted.getCertificate(trusted.aliases().nextElement()).getEncoded();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature(cert)};
        // getSignMD5 must equal the lowercase hex MD5 of the signature bytes, zero-padded to 32
        // digits; signum 1 keeps a leading high bit from reading as negative.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert))), activity.getSignMD5());
    }

    @Test
    public void permissionsAreAskedWhenLacking_aDenialShowsTheMissingPermissionDialog() {
        UnityMainActivity activity = started();
        // checkRecorderPermissionOnly reports false without asking, while checkPhonePermission
        // asks for READ_PHONE_STATE.
        assertFalse(activity.checkRecorderPermissionOnly());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isReadPhoneStatePermissionGranted());
        assertFalse(activity.checkPhonePermission());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A result of -1 is a denial, which shows a dialog with the help text once the looper
        // runs.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        idle();
        assertEquals(activity.getString(com.yyxx.qyj2.mi.R.string.string_help_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With all four permissions granted, every check returns true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.checkRecorderPermission() && activity.checkLocationPermission() && activity.checkPhonePermission()
                && activity.checkPhotosAlbumPermission() && activity.isReadPhoneStatePermissionGranted());
    }

    @Test
    public void missingPermissionDialog_closeDeniesAndSettingsOpensThisAppsPage() {
        UnityMainActivity activity = started();
        String[] asked = {Manifest.permission.RECORD_AUDIO};
        activity.onRequestPermissionsResult(0, asked, new int[]{-1});
        // The dialog's negative button ends with PERMISSIONS_DENIED; a later grant of 0 sets
        // PERMISSIONS_GRANTED without any dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(UnityMainActivity.PERMISSIONS_DENIED, shadowOf(activity).getResultCode());
        activity.onRequestPermissionsResult(0, asked, new int[]{0});
        assertEquals(UnityMainActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());

        activity.onRequestPermissionsResult(0, asked, new int[]{-1});
        // The positive button opens this app's details page in system settings, addressed by a
        // package: URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.yyxx.qyj2.mi", settings.getDataString());
    }

    @Test
    public void screenBrightnessAndFringeHeight() {
        UnityMainActivity activity = started();
        // The 0.5 that was set is read back through GetScreenBrightnessCallBack after the looper
        // runs, and GetFringeHeight is 0 on Robolectric's default device.
        activity.SetSreenBrightness(0.5f);
        activity.GetSreenBrightness();
        idle();
        assertEquals(Collections.singletonList("0.5"), sent("GetScreenBrightnessCallBack"));
        assertEquals(0, activity.GetFringeHeight());
    }

    @Test
    public void clipboardCopiesAndReadsText() {
        UnityMainActivity activity = started();
        activity.copyTextToClipboard("hello");
        assertEquals("hello", activity.getTextFromClipboard());
    }

    @Test
    public void checkPluginAppFindsAListedRunningProcess() {
        UnityMainActivity activity = started();
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = "com.example.tool";
        // Only processes named through setPluginApp count: with no list, or a list lacking the
        // running process, the answer is ""; once the process is listed, its name is returned.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(running));
        assertEquals("", activity.checkPluginApp());
        activity.setPluginApp(new String[]{"com.example.other"});
        assertEquals("", activity.checkPluginApp());
        activity.setPluginApp(new String[]{"com.example.other", "com.example.tool"});
        assertEquals("com.example.tool", activity.checkPluginApp());
    }

    @Test
    public void restartRelaunchesTheApp_quitEndsIt() throws Exception {
        UnityMainActivity activity = started();
        // The relaunch and the kill happen after doRestartApp returns, so the loop polls every 20
        // ms for up to 100 rounds, keeping the first started intent until the process is marked
        // killed.
        activity.doRestartApp(0);
        assertTrue(activity.isFinishing());
        Intent relaunch = null;
        for (int i = 0; i < 100 && (relaunch == null || !ShadowProcess.wasKilled(Process.myPid())); i++, Thread.sleep(20)) {
            relaunch = relaunch != null ? relaunch : shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(UnityMainActivity.class.getName(), relaunch.getComponent().getClassName());

        // Cleared so that quitkApp's kill is not confused with the restart's.
        ShadowProcess.clearKilledProcesses();
        activity.quitkApp();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleKeysTouchAndConfigurationReachTheSdkAndUnity() {
        UnityMainActivity activity = started();
        // The test does one pause and resume, one key, one touch and a landscape change; the key
        // and the touch each give UnityPlayer an injectEvent line, two in all.
        controller.pause().resume();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        // The change reaches SDKEntry as orientation=2 and Unity as an empty ConfigurationChanged
        // message.
        assertEquals(Collections.singletonList("orientation=2"), handed(SDKEntry.TAG, "onConfigurationChanged"));
        assertEquals(Collections.singletonList(""), sent("ConfigurationChanged"));
        assertEquals(1, handed(SDKEntry.TAG, "sdkOnPause").size());
        List<String> player = handed(UnityPlayer.TAG, "");
        assertTrue(player.containsAll(Arrays.asList("pause", "resume", "configurationChanged orientation=2")));
        assertEquals(2, player.stream().filter(p -> p.startsWith("injectEvent")).count());
    }
}
