/*
 * Builds the getOneTimeToken value: a new ApiPass supplies the iv, version and encrypted key,
 * these go into one JSON object along with the API token, and the JSON text is encoded as URL-safe
 * Base64. Each call constructs a new ApiPass, so the iv follows the current clock.
 */
package com.melvetra.welfem.util;

import android.content.Context;

import com.melvetra.welfem.network.ApiPass;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoHelper {

    public static final String TAG = CryptoHelper.class.getSimpleName();

    public static String getOneTimeToken(Context context) {
        String token = AppPreference.getApiToken(context);
        return getOneTimeToken(token);
    }

    public static String getOneTimeToken(String token) {
        JSONObject jsonObject = new JSONObject();
        ApiPass apiPass = new ApiPass(token);

        try {
            String iv = apiPass.getIv();
            jsonObject.put("i", iv);
            // A null token is sent as an empty string, so the t key is always present.
            jsonObject.put("t", token == null ? "" : token);
            jsonObject.put("v", apiPass.getVersion());
            jsonObject.put("s", apiPass.getEncryptedAccessKey());
            return getEncoded64String(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getEncoded64String(JSONObject jsonObject) {
        // getBytes uses the platform default charset here.
        return Base64.getUrlEncoder().encodeToString(jsonObject.toString().getBytes());
    }
}
