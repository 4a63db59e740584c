/* Stand-in for Google Mobile Ads, which no registry here serves: only what the SDK calls. */
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    /** The stand-in mediates no adapters. */
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
