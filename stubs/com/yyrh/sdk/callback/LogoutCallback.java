package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: told when the account signs out. */
public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
