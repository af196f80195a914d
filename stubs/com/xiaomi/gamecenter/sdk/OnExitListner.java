package com.xiaomi.gamecenter.sdk;

/** Stand-in for Xiaomi's game SDK: the answer to miAppExit. */
public interface OnExitListner {
    void onExit(int code);
}
