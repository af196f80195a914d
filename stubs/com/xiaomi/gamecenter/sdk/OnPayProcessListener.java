package com.xiaomi.gamecenter.sdk;

/** Stand-in for Xiaomi's game SDK: the answer to miUniPay. */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
