// Stand-in for play-services-location's LocationCallback: receives the updates FusedLocationProviderClient hands on.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
