package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: the answers to initSdk. */
public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFailed(String msg);

    void onInitError(String msg);

    void onShowGameExit();

    void onGetOaid(boolean error, String oaid);
}
