/*
 * Checks that ChannelSDK passes a login or exit result to its ChannelSdkCallback only for
 * MiCommplatform's success login code and confirmed exit code, and that a pay request reaches
 * miUniPay in whole yuan. Each test sets MiCommplatform's static loginCode and exitCode, then
 * reads back what the host callback recorded in heard.
 */
package com.valbetro.sdk;

import static com.zenrotix.n3d.activity.UnityMainActivityTest.handed;
import static org.junit.Assert.assertEquals;

import com.valbetro.base.ChannelSdkCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** ChannelSDK's answers to Xiaomi's codes, and the amount it asks Xiaomi for. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSDKTest {
    /**
     * Every callback the host receives, in order; a login entry carries its JSON after the "login
     * " prefix so the test can parse it back out.
     */
    final List<String> heard = new ArrayList<>();
    final ChannelSdkCallback host = new ChannelSdkCallback() {
        public void onLoginChannelCallback(String loginJson) { heard.add("login " + loginJson); }
        public void onLogOutCallback(String msg) { heard.add("logout"); }
        public void onExiGameCallback(boolean exit, String msg) { heard.add("exit " + exit); }
        public void onGetOaidCallback(boolean succ, String oaid) { heard.add("oaid"); }
    };

    /**
     * Restores the static codes, which outlive a test and would otherwise leak into later ones;
     * the login test also calls it midway to switch to the codes that are answered.
     */
    @After
    public void tearDown() {
        MiCommplatform.loginCode = MiCommplatform.LOGIN_SUCCESS;
        MiCommplatform.exitCode = MiCommplatform.EXIT_CONFIRMED;
    }

    @Test
    public void onlyLoginCodeZeroAndExitCode10001AreAnswered() throws Exception {
        ChannelSDK channel = ChannelSDK.getInstance();
        channel.SDKInit(null, host);
        MiCommplatform.loginCode = -1;
        MiCommplatform.exitCode = 10000;
        channel.SDKLogin(null, host);
        channel.SDKExit(null, host);
        // With loginCode -1 and exitCode 10000, neither login nor exit reaches the host.
        assertEquals(0, heard.size());

        tearDown();
        channel.SDKLogin(null, host);
        channel.SDKExit(null, host);
        // Strips the "login " prefix to read the uid the channel passed up; the second miLogin
        // line is the one logged with code=0, because the first came from the refused login.
        JSONObject login = new JSONObject(heard.get(0).substring("login ".length()));
        assertEquals(handed("MiCommplatform", "miLogin").get(1), "code=0 uid=" + login.getString("uid"));
        assertEquals(Arrays.asList("exit true"), heard.subList(1, heard.size()));
    }

    @Test
    public void payAsksXiaomiForWholeYuan() {
        HashMap<String, Object> payData = new HashMap<>();
        // pay_money is in fen, so 1999 becomes 19 yuan with the fraction dropped, and miUniPay
        // receives amount=19.
        payData.put("pay_money", "1999");
        payData.put("order_id", "o1");
        payData.put("ext", "e");
        ChannelSDK.getInstance().SDKPay(null, payData, host);
        assertEquals(Arrays.asList("cpOrderId=o1 cpUserInfo=e amount=19"), handed("MiCommplatform", "miUniPay"));
    }
}
