/*
 * Builds the credential fields for one request: a 16-digit iv taken from the clock, a version
 * string, and an access key that Crypto encrypts with that iv, using a key and a plaintext read
 * from the native library loaded when the class initializes.
 */
package com.melvetra.welfem.network;

import android.os.Build;

import com.melvetra.welfem.util.Crypto;

import java.util.Locale;

public class ApiPass {
    private final String iv;
    private final String encryptedAccessKey;
    private final String version;

    public static final int PLATFORM_ID = 1;

    public ApiPass(String token) {
        /*ivの生成*/
        iv = String.format(Locale.US,"%016d",System.currentTimeMillis() * 1000);
        String androidVer = Build.VERSION.SDK_INT + "";
        String beta = "1.0.0";
        // e.g. SDK level 33 yields 1-33-1.0.0.
        version = PLATFORM_ID + "-" + androidVer + "-" + beta;
        encryptedAccessKey = new Crypto(getEncryptPass(), iv).encrypt(getPassword());
    }

    public String getIv() {
        return iv;
    }

    public String getEncryptedAccessKey() {
        return encryptedAccessKey;
    }

    public String getVersion() {
        return version;
    }

    public native static String getEncryptPass();

    public native static String getPassword();

    public native static String getTransformation();

    public native static String getAlgorithm();

    static {
        System.loadLibrary("pass-jni");
    }
}
