// Stand-in for the device identifier service (MSA); see README.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the device identifier service (MSA; the device is not rebuilt here). This device
 * supports it and has one OAID for as long as it runs.
 */
public class MdidSdkHelper {
    public static final String TAG = "MdidSdkHelper";
    /**
     * An OAID is a device-wide advertising id that stays the same across app restarts, but this
     * stub draws a new random UUID each time the process starts, so every run reports a different
     * OAID.
     */
    public static final String OAID = UUID.randomUUID().toString();

    /**
     * This stub reports support on every device and ignores isLogOn, while the real helper's
     * answer depends on whether the device can supply an OAID.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.i(TAG, "InitSdk oaid=" + OAID);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }
        });
        return 0;
    }
}
