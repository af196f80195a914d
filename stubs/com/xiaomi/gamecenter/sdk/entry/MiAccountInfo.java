package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for Xiaomi's game SDK: the account that miLogin signed in. */
public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
