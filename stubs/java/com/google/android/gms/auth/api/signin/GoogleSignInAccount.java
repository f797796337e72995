// Stand-in for Google Sign-In's account: the device's signed-in user and the Fit data types granted to it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    final Set<DataType> granted = new HashSet<>();
}
