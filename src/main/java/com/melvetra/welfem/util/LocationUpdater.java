/*
 * Wraps the fused location provider for one activity and passes each fix to an
 * OnLocationChangeListener. startLocationUpdate first runs a location settings check and, only if
 * it succeeds, requests repeating updates with this object as the callback, so fixes arrive in
 * onLocationResult. A settings failure that is a ResolvableApiException is reported as onGpsOff.
 * getCurrentLocation asks the same client for a single fix and reports it to the same listener.
 * stopLocationUpdate ends updates and drops any pending check; clear() also nulls the listener,
 * client and activity reference, so no method that reads the reference may be called after it.
 */
package com.melvetra.welfem.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Granularity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

/**
 * Extends LocationCallback so this instance is the callback given to requestLocationUpdates;
 * removeLocationUpdates must receive the same instance to unregister it.
 */
public class LocationUpdater extends LocationCallback {

    private static final String TAG = LocationUpdater.class.getSimpleName();

    /**
     * onLocationChange gets each delivered fix; onGpsOff is called only when a settings check or
     * single-fix request fails with a ResolvableApiException.
     */
    public interface OnLocationChangeListener {
        void onLocationChange(Location location);
        void onGpsOff();
    }

    private static final long INTERVAL_IN_MILLISECONDS = 5000;   // 5秒

    private OnLocationChangeListener listener;
    /**
     * Held weakly so the updater does not keep the activity alive; get() returns null once it is
     * collected, which startLocationUpdate checks before doing anything.
     */
    private WeakReference<Activity> activityRef;
    private FusedLocationProviderClient client;
    /**
     * True only after a successful settings check has requested updates, and false again after
     * stopLocationUpdate; it blocks a second registration and skips removing updates that were
     * never requested.
     */
    private boolean isMonitoring;
    // The settings check that may still start updates; stopLocationUpdate drops it.
    private Task<LocationSettingsResponse> pendingCheck;

    public LocationUpdater(Activity activity, OnLocationChangeListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.client = LocationServices.getFusedLocationProviderClient(activity);
    }

    // 現在地取得の可否かをGPS許可とセルラーデータ通信状況で判断。
    public boolean isLocationUpdatable() {
        // Requires location services on, an active network, and fine or coarse permission; all
        // three must hold.
        return checkGPSEnabled(activityRef.get()) && checkPermission();
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdate() {

        Activity activity = activityRef.get();
        // An already-monitoring updater returns here, so a repeated call does not register the
        // callback twice.
        if (activity == null || client == null || isMonitoring) return;

        // The same 5000 ms high-accuracy request is given to the settings check and to
        // requestLocationUpdates, so the check tests exactly what the updates need.
        LocationRequest request = new LocationRequest.Builder(INTERVAL_IN_MILLISECONDS)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .build();

        // 必要情報をもったリクエストを発行。リクエストに対して成功した場合のみ処理を実行。
        if(checkPermission()) {
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity)
                    .checkLocationSettings(new LocationSettingsRequest.Builder()
                            .setAlwaysShow(true)
                            .addLocationRequest(request)
                            .build());

            // Listeners bound to the activity are dropped when it stops. isMonitoring becomes true
            // only once the settings check has passed and updates are requested, unless a stop or
            // clear() came first.
            pendingCheck = task;
            task.addOnSuccessListener(activity, response -> {
                Log.d(TAG, "checkLocationSettings --- success");
                // Identity test against the latest check: if stop ran before success, pendingCheck
                // is null and nothing is requested; if start ran twice, only the second task
                // passes.
                if (pendingCheck != task) return;
                client.requestLocationUpdates(request, this, null);
                isMonitoring = true;
                Log.d(TAG, "start --- requestLocationUpdate");
            });
            task.addOnFailureListener(activity, e -> {
                Log.d(TAG, "checkLocationSettings --- failed");
                // Failures that cannot be resolved are only logged, and the listener hears
                // nothing.
                if (e instanceof ResolvableApiException && listener != null) {
                    listener.onGpsOff();
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocation() {
        Log.d(TAG, "getCurrentLocation");
        if (checkPermission()) {
            Log.d(TAG, "getCurrentLocation permission ok");

            // Accepts a cached fix up to 60 s old, otherwise waits up to 30 s for a new one;
            // granularity follows whichever permission was granted.
            CurrentLocationRequest request = new CurrentLocationRequest.Builder()
                    .setDurationMillis(30 * 1000)
                    .setMaxUpdateAgeMillis(60 * 1000)
                    .setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    .build();

            // These listeners are not bound to the activity, so they can still fire after it
            // stops.
            client.getCurrentLocation(request, createCancellationToken())
                .addOnSuccessListener(location -> {
                    Log.d(TAG, "getCurrentLocation success!!");
                    // 現在地
                    if (listener != null) {
                        listener.onLocationChange(location);
                    }
                }).addOnFailureListener(e -> {
                    Log.d(TAG, "getCurrentLocation failed.");
                    e.printStackTrace();
                    if (e instanceof ResolvableApiException && listener != null) {
                        listener.onGpsOff();
                    }
                });
        }
    }

    // キャンセルトークンの作成。
    private CancellationToken createCancellationToken() {
        // Never reports cancellation, and onCanceledRequested returns a fresh token without
        // registering the listener, so the request runs until it gets a fix or its 30 s duration
        // ends.
        return new CancellationToken() {
            @NonNull
            @Override
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                return new CancellationTokenSource().getToken();
            }

            @Override
            public boolean isCancellationRequested() {
                return false;
            }
        };
    }

    public void stopLocationUpdate() {
        // Updates are removed only if they were requested, but both fields are reset either way,
        // so a check still in flight cannot start updates afterwards.
        if (client != null && isMonitoring) {
            Log.d(TAG, "stopLocationUpdate");
            client.removeLocationUpdates(this);
        }
        isMonitoring = false;
        pendingCheck = null;
    }

    public void clear() {
        // Runs before client is nulled, because stopLocationUpdate needs the client to remove
        // updates.
        stopLocationUpdate();
        this.listener = null;
        this.client = null;
        this.activityRef.clear();
        this.activityRef = null;
    }

    @Override
    public void onLocationResult(@NonNull LocationResult locationResult) {
        // Only the newest location of a batch is logged and forwarded.
        Log.d(TAG, "result: " + locationResult.getLastLocation());
        if (listener != null) {
            listener.onLocationChange(locationResult.getLastLocation());
        }
    }

    // 精密または大まかな現在地アクセスが許可されているかを見る。
    public boolean checkPermission() {
        // Either permission is enough; the activity reference must still be set here.
        return activityRef.get().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
               activityRef.get().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkGPSEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        // A device with location on but no active network returns false.
        return manager.isLocationEnabled() && connectivityManager.getActiveNetwork() != null;
    }
}
