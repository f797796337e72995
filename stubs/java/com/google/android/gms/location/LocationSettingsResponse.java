// Stand-in for play-services-location's LocationSettingsResponse: the settings allow location.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
