// Stand-in for play-services-location's FusedLocationProviderClient: hands requests on to Android's LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final Context context;
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.manager = context.getSystemService(LocationManager.class);
    }

    /**
     * Only high accuracy uses GPS and every other priority falls to the network provider, whereas
     * the fused provider blends sources.
     */
    private static String provider(int priority) {
        return priority == Priority.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        // Each update carries one location, whereas the fused provider can batch several into one
        // LocationResult.
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        listeners.put(callback, listener);
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        manager.requestLocationUpdates(provider(request.priority), request.intervalMillis, 0f, listener, target);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    /** A cached fix young enough, else the next fix within the request's duration, else null. */
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        TaskCompletionSource<Location> result = token != null ? new TaskCompletionSource<>(token) : new TaskCompletionSource<>();
        String provider = provider(request.priority);
        Location last = manager.getLastKnownLocation(provider);
        if (last != null && (SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos()) / 1_000_000
                <= request.maxUpdateAgeMillis) {
            result.trySetResult(last);
            return result.getTask();
        }
        CancellationSignal signal = new CancellationSignal();
        if (token != null) token.onCanceledRequested(signal::cancel);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            signal.cancel();
            result.trySetResult(null);
        }, Math.min(request.durationMillis, Integer.MAX_VALUE));
        manager.getCurrentLocation(provider, signal, context.getMainExecutor(), result::trySetResult);
        return result.getTask();
    }
}
