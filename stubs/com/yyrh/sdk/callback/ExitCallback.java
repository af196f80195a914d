package com.yyrh.sdk.callback;

/** Stand-in for the yyrh SDK: the answer to exitGame. */
public interface ExitCallback {
    void onExit(boolean needExit);
}
