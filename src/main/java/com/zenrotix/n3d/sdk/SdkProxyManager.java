/*
 * Keeps one process-wide ISdkManager set by Init. GetInstance returns it, or builds a new
 * YyrhSdkManager on every call while none has been set, since that fallback is never stored.
 */
package com.zenrotix.n3d.sdk;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.yyxxmix.YyrhSdkManager;

public class SdkProxyManager {
    static ISdkManager manager;
    public static void Init(ISdkManager _manager) {
        manager = _manager;
    }
    public static ISdkManager GetInstance() {
        if(manager != null)
            return manager;
        else
        {
            return new YyrhSdkManager();
        }
    }

}
