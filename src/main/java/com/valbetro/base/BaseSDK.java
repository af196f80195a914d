/*
 * A channel plug-in subclasses this and overrides only the hooks it needs. Every hook here does
 * nothing except the four calls that take a callback, which store the activity and callback, so
 * getActivity and getSdkCallback return the most recent pair. Lifecycle hooks receive the activity
 * on every call and do not store it.
 */
package com.valbetro.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yyrh.constant.RoleInfo;

import java.util.HashMap;

/**
 * Base of a channel plug-in. It keeps the activity and the host's callback that the calls hand
 * in; each hook does nothing until a channel overrides it.
 */
public abstract class BaseSDK {
    /**
     * Both fields are null until SDKInit, SDKLogin, SDKPay or SDKExit runs; each of those replaces
     * both, so a later call with another activity overwrites the earlier pair.
     */
    private Activity activity;
    private ChannelSdkCallback sdkCallback;

    public Activity getActivity() {
        return activity;
    }

    public ChannelSdkCallback getSdkCallback() {
        return sdkCallback;
    }

    /**
     * A subclass that overrides one of those four calls without calling super leaves the stored
     * pair unchanged.
     */
    private void keep(Activity activity, ChannelSdkCallback callback) {
        this.activity = activity;
        this.sdkCallback = callback;
    }

    public void SDKInit(Activity activity, ChannelSdkCallback callback) {
        keep(activity, callback);
    }

    public void SDKInitSuccess(String order) {
    }

    public void SDKLogin(Activity activity, ChannelSdkCallback callback) {
        keep(activity, callback);
    }

    public void SDKUploadInfo(String method, Activity activity, RoleInfo roleInfo) {
    }

    public void SDKPay(Activity activity, HashMap<String, Object> payData, ChannelSdkCallback callback) {
        keep(activity, callback);
    }

    public void SDKLogout() {
    }

    public void SDKExit(Activity activity, ChannelSdkCallback callback) {
        keep(activity, callback);
    }

    public void SDKGetOaid() {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
