package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: the account's real-name information. */
public interface RealNameMsgCallback {
    void onLoadRealNameMsg(boolean realNamed, String birthday);
}
