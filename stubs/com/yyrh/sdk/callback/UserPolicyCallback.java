package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: the user's answer to the privacy policy. */
public interface UserPolicyCallback {
    void onAgree();

    void onDisagree();

    void onHide();

    void onError();
}
