// Stand-in for play-services-location's LocationServices: clients backed by Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity.getApplicationContext());
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity.getApplicationContext());
    }
}
