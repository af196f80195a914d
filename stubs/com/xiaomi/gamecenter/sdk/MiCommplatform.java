// Stand-in for Xiaomi's game SDK; see README.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for Xiaomi's game SDK (its sign-in and billing are not rebuilt here). It logs what it
 * is handed and answers as a user who goes along would: signs in to one account, confirms exit.
 * Billing always answers unpaid. A test may set loginCode and exitCode to other answers.
 */
public class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_NOT_PAID = -1;
    public static final int EXIT_CONFIRMED = 10001;

    public static int loginCode = LOGIN_SUCCESS;
    public static int exitCode = EXIT_CONFIRMED;

    private static final MiCommplatform instance = new MiCommplatform();
    private MiAccountInfo account;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed " + activity);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (account == null) {
            // A Xiaomi account keeps one uid, but this stub makes up a random seven-digit uid
            // (1000000 plus 0 to 8999999, so 1000000 to 9999999) and a random UUID session id at
            // the first miLogin. It keeps them for later calls only until the process ends.
            account = new MiAccountInfo(String.valueOf(1000000 + new Random().nextInt(9000000)), UUID.randomUUID().toString());
        }
        Log.i(TAG, "miLogin code=" + loginCode + " uid=" + account.getUid());
        // No sign-in screen is shown: the listener is called before miLogin returns, with the
        // account only when loginCode is LOGIN_SUCCESS.
        listener.finishLoginProcess(loginCode, loginCode == LOGIN_SUCCESS ? account : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo);
        listener.finishPayProcess(PAY_NOT_PAID);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit code=" + exitCode);
        listener.onExit(exitCode);
    }
}
