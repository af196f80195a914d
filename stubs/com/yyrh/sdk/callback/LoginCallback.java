package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: the answer to login. */
public interface LoginCallback {
    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onLoginError(String msg);
}
