/*
 * The four results a channel reports: a login as JSON text, a logout with a message, an exit with
 * a yes/no flag and a message, and the OAID with a success flag.
 */
package com.valbetro.base;

/**
 * The host SDK's side of a channel plug-in: the channel reports its results here. The SDK that
 * loads the channel hands it in with SDKInit, SDKLogin, SDKPay and SDKExit.
 */
public interface ChannelSdkCallback {
    void onLoginChannelCallback(String loginJson);

    void onLogOutCallback(String msg);

    void onExiGameCallback(boolean exit, String msg);

    void onGetOaidCallback(boolean succ, String oaid);
}
