// Stand-in for Google Fit's entry point: hands out the history client that reads FitnessStore.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        // Context and account are ignored; every call returns a new client.
        return new HistoryClient();
    }
}
