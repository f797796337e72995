// Stand-in for Google Sign-In: one account per application, signed in when permissions are first requested.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.fitness.FitnessOptions;

import java.util.Map;
import java.util.WeakHashMap;

public final class GoogleSignIn {
    private static final Map<Context, GoogleSignInAccount> accounts = new WeakHashMap<>();

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return accounts.get(context.getApplicationContext());
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account.granted.containsAll(options.getDataTypes());
    }

    /** The user grants the data types at once (there is no consent screen); no result is sent to the activity. */
    public static synchronized void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                                       FitnessOptions options) {
        // requestCode is unused here; the library passes it back to onActivityResult after its
        // consent screen.
        Context app = activity.getApplicationContext();
        GoogleSignInAccount signedIn = accounts.get(app);
        if (signedIn == null) {
            signedIn = account != null ? account : new GoogleSignInAccount();
            accounts.put(app, signedIn);
        }
        signedIn.granted.addAll(options.getDataTypes());
    }
}
