// Stand-in for Google Mobile Ads' MobileAds (no ad service here): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the library starts the Mobile Ads SDK.
     */
    public static void initialize(Context context) {
    }
}
