/*
 * Hosts a WebView supplied by the subclass through getWebView and bridges it to native screens,
 * stored values and other fragments. onAttach registers with EventBus and keeps the activity as
 * url action listener. onViewCreated installs the touch handler, the JavaScript bridge and both
 * clients, and loads the argument URL only on first creation; saved state is restored afterwards
 * in onViewStateRestored. A load error stores a retry URL and shows a retry dialog whose positive
 * button posts RetryEvent, which reload consumes. Bridge callbacks reply by posting
 * vm.callFunction scripts to the main thread, and most navigation callbacks share the jsExecutedAt
 * gate.
 */
package com.melvetra.welfem.webview;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;

import com.melvetra.welfem.ExtensionsKt;
import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.AppDialogFragment;
import com.melvetra.welfem.customview.RegisterAlertDialogFragment;
import com.melvetra.welfem.event.AuthErrorEvent;
import com.melvetra.welfem.event.LoginTokenChangeEvent;
import com.melvetra.welfem.event.LogoutEvent;
import com.melvetra.welfem.event.ReloadEvent;
import com.melvetra.welfem.event.ReloadWebViewEvent;
import com.melvetra.welfem.event.RetryEvent;
import com.melvetra.welfem.event.SelectTabEvent;
import com.melvetra.welfem.event.ShowLoginRegisterAlertEvent;
import com.melvetra.welfem.util.AppPreference;
import com.melvetra.welfem.util.CryptoHelper;
import com.melvetra.welfem.util.TransitionHelper;
import com.melvetra.welfem.webview.client.DefaultWebViewClient;
import com.melvetra.welfem.webview.client.NewWindowChromeClient;
import com.melvetra.welfem.webview.listener.UrlActionListener;
import com.melvetra.welfem.webview.listener.WebClientListener;

import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the page bridge listener and the dialog button callbacks, so AppJavaScript and
 * the retry dialog report straight back into this instance.
 */
public abstract class BaseWebViewFragment extends Fragment implements AppJavaScript.AppJavascriptListener, AppDialogFragment.AppDialogInterface {
    private static final String TAG = "BaseWebViewFragment";
    /**
     * Argument key for the start URL. Without it, onViewCreated stops after the touch setup, and
     * reload and onError fall back to it.
     */
    protected static final String KEY_WEB_URL = "key_web_url";
    /**
     * Bundle key under which retryUrl survives recreation.
     */
    protected static final String KEY_RETRY_URL = "retry_url";
    /**
     * Name under which the bridge object is exposed to page scripts; it is added in onViewCreated
     * and removed in onDestroyView.
     */
    protected static final String JAVASCRIPT_ANDROID = "Android";
    protected static final String JAVASCRIPT_INTERFACE_NAME = "converter";
    /**
     * Both placeholders sit inside single quotes, so every value passed through this format is
     * escaped with escapeJsString first.
     */
    protected static final String JS_CALL_FUNCTION_FORMAT = "javascript:vm.callFunction('%s', '%s')";
    /**
     * Used both to show the retry dialog and to find it again, which keeps onError from stacking a
     * second one.
     */
    protected static final String TAG_RETRY_DIALOG = "dialog_retry";
    protected static final String TAG_PERMISSION_LOCATION_DENIED_DIALOG = "dialog_permission_location_denied";
    protected static final String MAP_DIRECTION_FORMAT = "https://www.google.com/maps/dir/?api=1&destination=%f,%f";

    protected UrlActionListener urlActionListener;
    /**
     * Set by onError and cleared only when reload loads retryUrl. While it is true, titles are
     * reported as null and RetryEvent is honoured.
     */
    protected boolean isErrorStatus = false;
    /**
     * Page names this fragment answers to in ReloadEvent, filled from the last path segment each
     * time a title is received.
     */
    protected Set<String> reloadKeys = new ArraySet<>();
    /**
     * URL to load on retry. A failing URL is kept only if it is a network URL; otherwise the start
     * URL from the arguments is used.
     */
    private String retryUrl;
    /**
     * Last touch position, updated on down and on every move, so deltas compare consecutive events
     * rather than the distance from the start.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Time of the last accepted bridge action in milliseconds. It is passed to
     * AppJavaScript.isJsExecutionDisabled before each gated action and refreshed when the action
     * goes ahead.
     */
    protected long jsExecutedAt = 0;

    //Register the current page as a reload key when its title is received
    public void onHtmlTitleReceived(String title, String url) {
        // The title is ignored. The key is the last path segment of the loaded URL, so a URL
        // ending in /page.html registers page.html.
        addReloadKey(Uri.parse(getWebView().getUrl()).getLastPathSegment());
    }

    //Get the current URL
    public String getCurrentUrl(){
        return getWebView().getUrl();
    }

    protected void setupWebView(){
        // Returns quietly when the subclass has no WebView yet.
        if (getWebView() == null) return;

        getWebView().setBackgroundColor(Color.TRANSPARENT);
        // JavaScript must be on for the bridge and the vm.callFunction scripts. Multiple windows
        // lets pages open windows that NewWindowChromeClient handles.
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setSupportMultipleWindows(true);

        // Keeps the parent from taking mostly vertical drags. After a move of 2 px across and 10
        // px down, deltaX 2 < deltaY 10, so the parent is told not to intercept until the finger
        // lifts.
        getWebView().setOnTouchListener((v, event) -> {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(lastX - x);
                    float deltaY = Math.abs(lastY - y);

                    if(deltaX < deltaY) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger gives interception back to the parent for the next
                    // gesture.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }

            // Returning false leaves the event to the WebView's own scrolling and clicks.
            return false;
        });
    }

    protected void setupWebChromeClient() {
        // The same listener feeds the new-window client and the chrome client, so pop-up windows
        // report to this fragment. The result message callback does nothing.
        final WebClientListener clientListener = getNewWindowWebClientListener();
        final WebViewClient webViewClient = getNewWindowWebViewClient(clientListener);
        final NewWindowChromeClient webChromeClient = new NewWindowChromeClient(clientListener, webViewResultMessage -> {}, webViewClient);
        getWebView().setWebChromeClient(webChromeClient);
    }

    /**
     * Each call creates a fresh listener, and all of them share this fragment's fields.
     */
    protected WebClientListener getWebClientListener() {
        return new WebClientListener() {
            @Override
            public void onTitleReceived(String title, String url) {
                //If an error state
                title = isErrorStatus ? null : title;
                // A null title marks an error page for onHtmlTitleReceived; the reload key is
                // still added.
                onHtmlTitleReceived(title, url);
            }

            @Override
            public void onUrlAction(Bundle urlActionInfo) {
                if(urlActionListener != null) {
                    // Without an activity listener the action is dropped.
                    urlActionListener.onUrlAction(urlActionInfo);
                }
            }

            @Override
            public void onReload(String url) {
                loadUrl(url);
            }

            @Override
            public void onError(String url) {
                // Network URLs are retried as they failed. Any other failing URL falls back to the
                // start URL from the arguments, and retryUrl keeps its old value if there are no
                // arguments.
                isErrorStatus = true;
                if (URLUtil.isNetworkUrl(url)) {
                    retryUrl = url;
                } else if (getArguments() != null) {
                    retryUrl = getArguments().getString(KEY_WEB_URL);
                }

                Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_RETRY_DIALOG);
                // A retry dialog already showing means the error is already reported.
                if (fragment != null) return;

                // Only a visible fragment on top shows the dialog. Hidden ones keep isErrorStatus
                // and retryUrl for a later RetryEvent.
                if (isVisible() && ExtensionsKt.isTopFragment(BaseWebViewFragment.this)) {
                    final AppDialogFragment dialog = AppDialogFragment.newNetworkErrorTypeInstance();
                    dialog.show(getChildFragmentManager(), TAG_RETRY_DIALOG);
                }
            }
        };
    }

    protected WebClientListener getNewWindowWebClientListener() {
        // Subclasses may override this to give pop-up windows different handling; by default they
        // share the main listener.
        return getWebClientListener();
    }

    protected WebViewClient getWebViewClient() {
        return new DefaultWebViewClient(getWebClientListener());
    }

    /**
     * Client for windows opened by pages. Any URL the default handler does not take is turned into
     * a url action instead of loading in that window.
     */
    protected WebViewClient getNewWindowWebViewClient(final WebClientListener listener) {
        return new DefaultWebViewClient(listener) {
            @Override
            protected boolean handleUrl(WebView view, Uri uri) {
                if (super.handleUrl(view, uri)){
                    return true;
                }
                Bundle bundle = new Bundle();
                // The close marker is matched anywhere in the URL. ReloadWebViewEvent makes every
                // subscribed fragment reload its current page, and the window is then asked to
                // close.
                if (uri.toString().contains(UrlData.URL_WINDOW_CLOSE)) {
                    // call parent to reload
                    EventBus.getDefault().post(new ReloadWebViewEvent());
                    bundle.putInt(Constants.KEY_REQUEST_TYPE , Constants.REQUEST_CLOSE_WINDOW);
                } else {
                    // Other URLs open in a new web view screen; KEY_TRANSITION_FROM_RIGHT set to
                    // false picks the other transition.
                    bundle.putInt(Constants.KEY_REQUEST_TYPE , Constants.REQUEST_OPEN_NEW_WEB_VIEW);
                    bundle.putBoolean(Constants.KEY_TRANSITION_FROM_RIGHT, false);
                    bundle.putString(Constants.KEY_REQUEST_URL, uri.toString());
                }
                listener.onUrlAction(bundle);
                // Always reported as handled once control reaches here.
                return true;
            }
        };
    }

    protected AppJavaScript getJavascriptInterface() {
        // The bridge calls back into this fragment through AppJavascriptListener.
        return new AppJavaScript(this);
    }

    protected void loadUrl(String url){
        // Null or empty URLs are ignored.
        if (url == null || url.isEmpty()) return;
        //Resolve relative paths against the web host
        if (!URLUtil.isNetworkUrl(url)) {
            // For example, page.html and /page.html both become the web host followed by
            // /page.html.
            if (url.startsWith("/")) url = "https://wv.app.example" + url;
            else url = "https://wv.app.example/" + url;
        }
        getWebView().loadUrl(url);
    }

    /**
     * Retry order: the stored retryUrl first, then reloading the current page if it is a network
     * URL, then the start URL from the arguments. If none applies, nothing loads.
     */
    protected void reload(){
        //If the retry dialog is displayed, close the dialog first
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_RETRY_DIALOG);
        // Dismissed first so that a retry started from elsewhere does not leave the dialog on
        // screen.
        if (fragment instanceof AppDialogFragment) ((AppDialogFragment) fragment).dismiss();

        // Only this branch clears the error state. A retry through the other branches leaves
        // isErrorStatus true.
        if (retryUrl != null && URLUtil.isNetworkUrl(retryUrl)) {
            getWebView().loadUrl(retryUrl);
            retryUrl = null;
            isErrorStatus = false;
        } else if(URLUtil.isNetworkUrl(getCurrentUrl())) {
            getWebView().reload();
        } else if (getArguments() != null && getArguments().getString(KEY_WEB_URL) != null){
            getWebView().loadUrl(getArguments().getString(KEY_WEB_URL));
        }
    }

    /**
     * Most methods here call this without a null check, so the WebView must exist from
     * onViewCreated until onDestroyView.
     */
    protected abstract WebView getWebView();

    protected void onCloseFromJs() {
        // Posted to the main thread because bridge calls arrive on another thread. The back stack
        // is popped only if the fragment is still resumed, so a close arriving while paused is
        // dropped.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isResumed()) getParentFragmentManager().popBackStack();
        });
    }

    protected void addReloadKey(String key){
        // Being a set, repeated titles of the same page add only one key.
        reloadKeys.add(key);
    }

    protected boolean isKeyExisted(String key){
        return reloadKeys.contains(key);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an activity that implements UrlActionListener receives url actions.
        if (context instanceof UrlActionListener) {
            urlActionListener = (UrlActionListener) context;
        }

        // Registration lasts until onDetach, so events can arrive while the fragment is attached
        // but not visible; the RetryEvent handler checks visibility itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupWebView();
        // Without a start URL the fragment keeps only the touch handling: no bridge, no clients
        // and no load.
        if (getArguments() == null || getArguments().getString(KEY_WEB_URL) == null) return;

        getWebView().addJavascriptInterface(getJavascriptInterface(), JAVASCRIPT_ANDROID);

        setupWebChromeClient();
        WebViewClient client = getWebViewClient();
        getWebView().setWebViewClient(client);

        //Load the initial URL only on first creation
        if (savedInstanceState == null){
            // On recreation the page comes from restoreState in onViewStateRestored instead.
            loadUrl(getArguments().getString(KEY_WEB_URL));
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back what onSaveInstanceState wrote, so a pending retry survives recreation.
            retryUrl = savedInstanceState.getString(KEY_RETRY_URL);
            getWebView().restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause follow the fragment, so the page is paused while the
        // fragment is not in the foreground.
        getWebView().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWebView().onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //To store the URL information
        getWebView().saveState(outState);
        // retryUrl may be null and is then read back as null.
        outState.putString(KEY_RETRY_URL, retryUrl);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order: detach the bridge and the view, stop loading, drop both clients, clear
        // data, then destroy. This way no page callback reaches the fragment after its view is
        // gone.
        getWebView().removeJavascriptInterface(JAVASCRIPT_ANDROID);
        if (getWebView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getWebView().getParent()).removeView(getWebView());
        }
        getWebView().stopLoading();
        getWebView().setWebChromeClient(null);
        getWebView().setWebViewClient(null);

        clearWebView();
        // After destroy, this WebView must not be used again.
        getWebView().destroy();

        if(urlActionListener != null) {
            // Cleared together with the view; only onAttach sets it again.
            urlActionListener = null;
        }
    }

    protected void clearWebView() {
        WebView webView = getWebView();
        // clearCache(true) also deletes disk files. WebView's cache is shared by the whole app, so
        // other WebViews lose theirs as well.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadWebViewEvent event) {
        // Posted when a pop-up window closes. Reloads whatever this fragment currently shows, or
        // nothing if its URL is null.
        loadUrl(getWebView().getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        // Only fragments that registered the key react. A network URL in the event is loaded;
        // otherwise reload runs its retry order, which is also the path for the null URL onClose
        // sends when none was given.
        if (isKeyExisted(event.getKey())) {
            if (URLUtil.isNetworkUrl(event.getUrl())) {
                loadUrl(event.getUrl());
            } else {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RetryEvent event) {
        // RetryEvent reaches every registered fragment, and only visible ones in the error state
        // retry.
        if (isErrorStatus && isVisible()) {
            reload();
        }
    }

    /**
     * Callback for Javascript to set param
     * setParam -> javascript name
     * @param jsonString
     */
    @Override
    public void onSetParam(String jsonString) {
        // Each top-level key is saved with optString, so numbers and booleans are stored as their
        // text. Invalid JSON is only logged.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.keys().forEachRemaining(key ->
                    AppPreference.saveParam(requireContext(), key, jsonObject.optString(key))
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Callback for Javascript to get param
     * getParam -> javascript name
     * @param jsonString
     */
    @Override
    public void onGetParam(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing key or callback gives an empty string through optString.
            String key = jsonObject.optString("key");
            String callback = jsonObject.optString("callback");
            String value = AppPreference.getParamValue(requireContext(), key);
            // Both values are escaped for the single quotes in the format; a value of it's becomes
            // it\'s.
            final String script = String.format(Locale.US, JS_CALL_FUNCTION_FORMAT, escapeJsString(callback), escapeJsString(value));
            // evaluateJavascript is run on the main thread, while bridge calls arrive on a
            // background thread.
            new Handler(Looper.getMainLooper()).post(() -> getWebView().evaluateJavascript(script, value1 -> { }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for Javascript to remove param
     * removeParam -> javascript name
     * @param key
     */
    @Override
    public void onRemoveParam(String key) {
        // Removes the stored value under the key with the web_ prefix added.
        AppPreference.removePref(requireContext(), "web_" + key);
    }

    /**
     * Callback for Javascript to get token
     * @param jsonString
     */
    @Override
    public void onGetToken(String jsonString) {
        // Returns when detached, since the preferences need a context.
        if(getContext() == null) return;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A non-empty token replaces the API token and clears the FCM token before
            // LoginTokenChangeEvent. An empty token posts LogoutEvent and stops.
            if (jsonObject.opt("token") != null) {
                String token = jsonObject.getString("token");
                if (token.length() > 0) {
                    AppPreference.setApiToken(getContext(), token);
                    AppPreference.setFcmToken(getContext(), null);
                    EventBus.getDefault().post(new LoginTokenChangeEvent());
                } else {
                    EventBus.getDefault().post(new LogoutEvent());
                    return;
                }
            }
            if (jsonObject.opt("top") != null) {
                // When top is true, handling ends here after asking for the main screen, so
                // tokenReceived is not called.
                if (jsonObject.getBoolean("top")) {
                    // open top page
                    Bundle urlActionInfo = new Bundle();
                    urlActionInfo.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_SHOW_MAIN);
                    if(urlActionListener != null) {
                        urlActionListener.onUrlAction(urlActionInfo);
                    }
                    return;
                }
            }
            // run JS(vm.tokenReceived) when the token is received
            final String scriptTokenReceived = "if (typeof vm.tokenReceived == 'function'){vm.tokenReceived()}";
            // The typeof check keeps the script from failing on pages that lack tokenReceived.
            new Handler(Looper.getMainLooper()).post(() -> getWebView().evaluateJavascript(scriptTokenReceived, value -> { }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMentalLastRegistrationDate(String date) {
    }

    /**
     * Calls a specified javascript function with a one-time token
     * @param functionName
     */
    @Override
    public void onRequireJsFunction(String functionName) {
        // The one-time token is derived from the stored API token; when it is null, nothing is
        // sent.
        String token = CryptoHelper.getOneTimeToken(AppPreference.getApiToken(requireContext()));
        if (token == null) return;
        // The function name is trimmed and, like the token, escaped for the single-quoted format.
        final String script = String.format(Locale.US, JS_CALL_FUNCTION_FORMAT, escapeJsString(functionName.trim()), escapeJsString(token));
        new Handler(Looper.getMainLooper()).post(() -> getWebView().evaluateJavascript(script, value -> {
            Log.d("実行func", "getXAuth evaluateJavascript response: " + value);
        }));
    }

    /**
     * Callback for Javascript to close the screen
     * @param jsonString
     */
    @Override
    public void onClose(String jsonString) {
        // Stamped before parsing, so the close counts as a bridge action for the later gates.
        jsExecutedAt = System.currentTimeMillis();
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // key is required: without it getString throws and no ReloadEvent is posted, but
                // the screen still closes.
                String key = jsonObject.getString("key");
                // Quotes are stripped so that key and url compare as plain text.
                key = key.replace("'", "").replace("\"", "");
                String url = null;
                if (jsonObject.has("url")){
                    url = jsonObject.optString("url");
                    url = url.replace("'", "").replace("\"", "");
                }
                // Fragments whose reload keys contain key reload, using url or, when it is null,
                // their retry order.
                EventBus.getDefault().post(new ReloadEvent(key, url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for empty, null and invalid input too.
        onCloseFromJs();
    }

    @Override
    public void fetchData(String type, String id) {
    }

    @Override
    public void setArticleChecked(String articleJson) {
    }

    @Override
    public void onRequireWebBehavior(String type) {
        if (type == null || type.isEmpty()) return;

        // %s formats the integer 1 as the text 1, so the page receives callFunction(type, '1').
        final String script = String.format(Locale.US,
                JS_CALL_FUNCTION_FORMAT, escapeJsString(type), 1);
        new Handler(Looper.getMainLooper()).post(() -> getWebView().evaluateJavascript(script, value -> {
        }));
    }

    @Override
    public void onRequireOpenInAppScreen(String type) {
    }

    @Override
    public void onRequireOpenExternal(String url) {
        // Gate shared by the navigation callbacks: a refused call does nothing, and an accepted
        // one refreshes jsExecutedAt.
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        TransitionHelper.openBrowser(requireActivity(), url);
    }

    @Override
    public void onRequireOpenNewWindow(String url) {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        TransitionHelper.transitionToNewWebWindow(requireActivity().getSupportFragmentManager(), url, false);
    }

    @Override
    public void onRequireLoadUrl(String url) {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        // loadUrl touches the WebView, so it is moved to the UI thread.
        requireActivity().runOnUiThread(() -> loadUrl(url));
    }

    @Override
    public void onRequireShowDialog(String url) {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        AppDialogFragment.newInstance("", url, R.string.dialog_close, 0, false).show(requireActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onRequireShowMemberDialog() {
        // Checks the gate but does not refresh jsExecutedAt.
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        RegisterAlertDialogFragment.newInstance().show(requireActivity().getSupportFragmentManager(), RegisterAlertDialogFragment.TAG);
    }

    @Override
    public void onSelectTab(String index) {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        // The tab index is passed on as the text the page sent.
        EventBus.getDefault().post(new SelectTabEvent(index));
    }

    @Override
    public void onUnauthorized() {
        EventBus.getDefault().post(new AuthErrorEvent(null));
    }

    @Override
    public void setWeightLastRegistrationDate(String date) {
    }

    @Override
    public void setTemperatureLastRegistrationDate(String date) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoginRegisterAlertEvent event) {
        // The tag check prevents a second alert. showNow adds the dialog synchronously, so an
        // event right after this one already finds it.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(RegisterAlertDialogFragment.TAG) != null) return;
        RegisterAlertDialogFragment.newInstance().showNow(requireActivity().getSupportFragmentManager(), RegisterAlertDialogFragment.TAG);
    }

    @Override
    public void showRightButtonInHeader(String title, String url, String nextTabName) {

    }

    @Override
    public void onRequireCopyToClipboard(String url) {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL is copied as plain text with an empty label.
        ClipData clip = ClipData.newPlainText("", url);
        clipboard.setPrimaryClip(clip);

        // show toast if platform is older than Android 13
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // The toast goes through the UI thread because bridge calls come from a background
            // thread.
            requireActivity().runOnUiThread(() -> Toast.makeText(requireContext(), getString(R.string.set_clipboard), Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onOpenLogin() {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        // Flags the login process before opening the login screen; registration does the same.
        AppPreference.setInLoginProcess(requireActivity(), true);
        TransitionHelper.transitionToLoginScreen(requireActivity().getSupportFragmentManager());
    }

    @Override
    public void onOpenRegistration() {
        if (AppJavaScript.isJsExecutionDisabled(jsExecutedAt)) return;
        jsExecutedAt = System.currentTimeMillis();
        AppPreference.setInLoginProcess(requireActivity(), true);
        TransitionHelper.transitionToRegisterScreen(requireActivity().getSupportFragmentManager());
    }

    @Override
    public void onClickPositive(Dialog dialog, String tag) {
        // Only the retry dialog posts RetryEvent; positive clicks with other tags do nothing here.
        if (Objects.equals(tag, TAG_RETRY_DIALOG)) {
            dialog.dismiss();
            EventBus.getDefault().post(new RetryEvent());
        }
    }

    @Override
    public void onClickNegative(Dialog dialog, String tag) {
        // Negative and close buttons just dismiss the dialog, whatever the tag.
        dialog.dismiss();
    }

    private static String escapeJsString(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onClickClose(Dialog dialog, String tag) {
        dialog.dismiss();
    }
}
