/*
 * Shared keys and codes for the url action bundles passed to UrlActionListener. KEY_REQUEST_TYPE
 * picks the action, and the other keys carry its data.
 */
package com.melvetra.welfem.webview;

public class Constants {
    public static final String KEY_STORE_ID = "key_store_id";
    public static final String KEY_STORE_NAME = "key_store_name";
    public static final String KEY_TRANSITION_FROM_RIGHT = "key_transition_from_right";
    public static final String KEY_REQUEST_TYPE = "key_request_type";
    public static final String KEY_REQUEST_URL = "key_request_url";
    /**
     * Each action has its own code from 1 to 12, so a new action needs an unused number.
     */
    public static final int REQUEST_OPEN_MAPS = 1;
    public static final int REQUEST_OPEN_EXTERNAL = 2;
    public static final int REQUEST_SHOW_MAIN = 3;
    public static final int REQUEST_OPEN_NEW_WEB_VIEW = 4;
    public static final int REQUEST_DELETE_ACCOUNT = 5;
    public static final int REQUEST_TEL = 6;
    public static final int REQUEST_REGISTRATION = 7;
    public static final int REQUEST_CLOSE_WINDOW = 8;
    public static final int REQUEST_ACCOUNT_WITHDRAWN = 9;
    public static final int REQUEST_DOWNLOAD_JSON = 10;
    public static final int REQUEST_LOGIN = 11;
    public static final int REQUEST_SHOW_REGISTER_LOGIN_ALERT = 12;
}
