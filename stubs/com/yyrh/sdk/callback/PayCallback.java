package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: the answer to pay. */
public interface PayCallback {
    void onPaySuccess(String result);

    void onPayFailed(String result);
}
