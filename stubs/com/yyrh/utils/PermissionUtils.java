// Stand-in for the yyrh SDK; see README.
package com.yyrh.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

/**
 * Stand-in for the yyrh SDK: asks for the permissions the SDK needs, with the caller's request code.
 */
public class PermissionUtils {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestPermission(Activity activity, int requestCode) {
        Log.i("SDKEntry", "requestPermission code=" + requestCode);
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }
}
