/*
 * Turns request bundles from web view URL handling into app actions, keyed on the bundle's
 * request-type integer. onUrlAction first gates some request types on a network check, then
 * dispatches to one private helper per type. The helpers navigate through the held activity's
 * fragment manager via TransitionHelper, start activities, or post EventBus events. All helpers
 * share one weakly held activity, so each one rechecks it and does nothing once it has been
 * cleared.
 */
package com.melvetra.welfem.webview.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.welfem.MainActivity;
import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.AppDialogFragment;
import com.melvetra.welfem.event.LogoutEvent;
import com.melvetra.welfem.event.ShowLoginRegisterAlertEvent;
import com.melvetra.welfem.util.AppPreference;
import com.melvetra.welfem.util.TransitionHelper;
import com.melvetra.welfem.webview.Constants;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements UrlActionListener so a web view component can hand over a Bundle without knowing
 * which screen or intent a request leads to.
 */
public class UrlActionResolver implements UrlActionListener {

    private static final String TAG = UrlActionListener.class.getSimpleName();
    /**
     * Held weakly so this resolver does not keep a finished activity in memory; get() may return
     * null at any later call.
     */
    private final WeakReference<AppCompatActivity> activityReference;

    public UrlActionResolver(AppCompatActivity activity) {
        activityReference = new WeakReference<>(activity);
    }

    @Override
    public void onUrlAction(Bundle bundle) {
        if (bundle == null) { return; }

        // Bundle.getInt returns 0 when the key is absent, so a bundle without a request type is
        // dispatched with the value 0 and reaches a helper only if a constant below equals 0.
        int requestType = bundle.getInt(Constants.KEY_REQUEST_TYPE);
        // These request types need a network connection before they are handled
        if (requestType == Constants.REQUEST_OPEN_MAPS ||
                requestType == Constants.REQUEST_REGISTRATION ||
                requestType == Constants.REQUEST_SHOW_MAIN ||
                requestType == Constants.REQUEST_OPEN_NEW_WEB_VIEW ||
                requestType == Constants.REQUEST_ACCOUNT_WITHDRAWN ||
                requestType == Constants.REQUEST_DOWNLOAD_JSON) {

            if (activityReference.get() == null) { return; }
            // When the check fails, a dialog with the network error text and retry and cancel
            // buttons is shown and the request is dropped here, so the switch never runs for it.
            if (!isNetworkAvailable(activityReference.get())) {
                AppDialogFragment appDialogFragment = AppDialogFragment.newInstance(0, R.string.network_error, R.string.dialog_retry, R.string.dialog_cancel, false);
                appDialogFragment.show(activityReference.get().getSupportFragmentManager(), null);
                return;
            }
        }

        // Request types with no matching case are ignored without any feedback; only the listed
        // constants lead to an action.
        switch (requestType) {
            case Constants.REQUEST_SHOW_MAIN:
                transitionToMainScreen();
                return;
            case Constants.REQUEST_OPEN_NEW_WEB_VIEW:
                boolean transitionFromRight = bundle.getBoolean(Constants.KEY_TRANSITION_FROM_RIGHT, false);
                openNewWebWindow(bundle.getString(Constants.KEY_REQUEST_URL), transitionFromRight);
                return;
            // Uses the same new-window path as REQUEST_OPEN_NEW_WEB_VIEW but always with
            // transitionFromRight false, and it is not part of the network gate above.
            case Constants.REQUEST_DELETE_ACCOUNT:
                openNewWebWindow(bundle.getString(Constants.KEY_REQUEST_URL), false);
                return;
            case Constants.REQUEST_OPEN_EXTERNAL:
                openExternal(bundle.getString(Constants.KEY_REQUEST_URL));
                return;
            case Constants.REQUEST_REGISTRATION:
                openRegister();
                return;
            case Constants.REQUEST_CLOSE_WINDOW:
                closeWindow();
                return;
            case Constants.REQUEST_TEL:
                openTel(bundle.getString(Constants.KEY_REQUEST_URL));
                return;
            case Constants.REQUEST_ACCOUNT_WITHDRAWN:
                accountWithdrawn();
                return;
            case Constants.REQUEST_LOGIN:
                openLogin();
                return;
            case Constants.REQUEST_SHOW_REGISTER_LOGIN_ALERT:
                showLoginRegisterAlertDialog();
                return;
        }
    }

    private void closeWindow() {
        if (activityReference.get() == null) { return; }
        // Pops only the top back stack entry of the activity's fragment manager, so this closes
        // the most recent web window rather than the activity.
        activityReference.get().getSupportFragmentManager().popBackStack();
    }

    private void openRegister() {
        if (activityReference.get() == null) { return; }
        TransitionHelper.transitionToRegisterScreen(activityReference.get().getSupportFragmentManager());
    }

    private void openLogin() {
        if (activityReference.get() == null) { return; }
        TransitionHelper.transitionToLoginScreen(activityReference.get().getSupportFragmentManager());
    }

    private void transitionToMainScreen() {
        if (activityReference.get() == null) { return; }
        // The preference is written immediately, before the posted task runs, so it is already
        // true even if the activity is gone by then and MainActivity never starts.
        AppPreference.setIsMainShown(activityReference.get(), true);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Rechecked inside the posted task because the activity can be collected between
            // posting and running.
            if (activityReference.get() == null) { return; }
            Intent intent = new Intent(activityReference.get(), MainActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the current task's activities, so
            // MainActivity starts as the root of a fresh task and back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activityReference.get().startActivity(intent);
        });
    }

    private void openNewWebWindow(String url, boolean transitionFromRight) {
        if (activityReference.get() == null) { return; }
         TransitionHelper.transitionToNewWebWindow(activityReference.get().getSupportFragmentManager(), url, transitionFromRight);
    }

    private void openExternal(String url) {
        if (activityReference.get() == null) { return; }
        TransitionHelper.openBrowser(activityReference.get(), url);
    }

    private void openTel(String url) {
        if (activityReference.get() == null) { return; }
        // ACTION_DIAL only opens the dialer with the number filled in; the call itself is left to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        try {
            activityReference.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the intent, the stack trace is printed and the tap has no
            // visible effect.
            e.printStackTrace();
        }
    }

    private void accountWithdrawn() {
        // Needs no activity: logout is left to whichever EventBus subscriber handles LogoutEvent.
        EventBus.getDefault().post(new LogoutEvent());
    }

    private void showLoginRegisterAlertDialog() {
        if (activityReference.get() == null) { return; }
        EventBus.getDefault().post(new ShowLoginRegisterAlertEvent());
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Returns true whenever capabilities are reported for the active network, without
        // inspecting any capability flags.
        return networkCapabilities != null;
        // TODO 実際にネットワークが接続されているかを検証する
    }

}
