/*
 * Wraps the MSA helper's identifier listener in a smaller callback that reports only whether an
 * OAID was read, and its value.
 */
package com.valbetro.sdk;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device's identifier service (MSA) for the OAID.
 */
public class MsaDeviceIdsHandler {

    public interface IMsaDeviceIdsCallback {
        void onIdsRead(boolean succ, String oaid);
    }

    /**
     * The answer comes once, when the service has read the ids; a device without the service
     * answers false with an empty OAID.
     */
    public void getOaid(Context context, final IMsaDeviceIdsCallback callback) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // A null supplier is treated like a missing OAID.
                String oaid = supplier == null ? null : supplier.getOAID();
                // Success needs all three conditions: the service reports support, a supplier
                // exists and its OAID is non-empty. E.g. support with an empty OAID still reports
                // false with empty text.
                boolean succ = isSupport && oaid != null && !oaid.isEmpty();
                callback.onIdsRead(succ, succ ? oaid : "");
            }
        });
    }
}
