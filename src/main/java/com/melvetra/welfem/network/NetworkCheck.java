/*
 * Maps the transports of the device's active network to one of four int codes. It returns
 * TYPE_NONE when there is no context, no ConnectivityManager or no active network.
 */
package com.melvetra.welfem.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

/**
 * The active network's connection type, read from ConnectivityManager as UrlActionResolver reads it.
 */
public final class NetworkCheck {
    /**
     * These numbers are the values returned, so anything comparing against them depends on them
     * staying the same.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private NetworkCheck() {
    }

    /**
     * @return TYPE_WIFI, TYPE_MOBILE or TYPE_OTHER; TYPE_NONE (0) when offline or without a context
     */
    public static int getConnectedInfo(@Nullable Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return TYPE_NONE;
        }
        // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular counts as
        // TYPE_WIFI; any other transport, such as Ethernet, gives TYPE_OTHER.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return TYPE_WIFI;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? TYPE_MOBILE : TYPE_OTHER;
    }
}
