/*
 * Intercepts navigation in a WebView and sorts each requested URL by substring and host checks. A
 * URL that matches is not loaded; it becomes a Bundle whose KEY_REQUEST_TYPE, plus the URL for
 * some requests, is sent to WebClientListener.onUrlAction. The client also hides the soft keyboard
 * when a page starts loading. When the main frame fails to load, it notifies the listener and
 * replaces the page with an empty document.
 */
package com.melvetra.welfem.webview.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetra.welfem.event.ReloadWebViewEvent;
import com.melvetra.welfem.webview.Constants;
import com.melvetra.welfem.webview.listener.WebClientListener;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DefaultWebViewClient extends WebViewClient {
    private static final String TAG = DefaultWebViewClient.class.getSimpleName();

    /**
     * Hosts counted as in-app. They are compared exactly with Uri.getHost(), so a subdomain that
     * is not listed counts as external.
     */
    protected List<String> appDomain = Arrays.asList(
            Uri.parse("https://wv.app.example").getHost(),
            Uri.parse("https://api.app.example").getHost(),
            Uri.parse("https://www.guide.example").getHost()
    );


    protected WebClientListener listener;

    public DefaultWebViewClient(WebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the WebView from loading the URL itself; false lets it load.
        return handleUrl(view, request.getUrl());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Hides the soft keyboard (if showing) when a new page starts loading.
        InputMethodManager systemService = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null) {
            systemService.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "load finished " + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images or scripts are ignored; only the main page
        // triggers the error path.
        if (!request.isForMainFrame()) return;
        // The failed URL is read before the blank document below replaces the page.
        listener.onError(view.getUrl());
        String html = "<HTML><BODY></BODY></HTML>";
        // Loading an empty document with an empty base URL replaces the WebView's own error page.
        view.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    protected boolean handleUrl(WebView view, Uri url) {
        // Without a listener every URL loads normally.
        if (listener == null) return false;
        Log.d(TAG, "url: " + url.toString());
        if (isTopPageRequest(url)) {
            Bundle args = new Bundle();
            args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_SHOW_MAIN);
            listener.onUrlAction(args);
            return true;
        } else if (isAccountWithdrawn(url.toString())) {
            performAccountWithdrawn();
            return true;
        } else if (isUrlExternal(url)) {
            openExternal(url);
            return true;
        } else if(isTelUrl(url.toString())) {
            openTel(url);
            return true;
        } else if (isDeleteAccount(url)) {
            deleteAccount(url);
            return true;
        } else if(isWindowClose(url)) {
            performCloseWindow();
            return true;
        }
        return false;
    }

    private boolean isWindowClose(Uri url) {
        // Matches "/window_close" anywhere in the URL, including in the query.
        return url.toString().contains("/window_close");
    }

    private void performCloseWindow() {
        // ReloadWebViewEvent goes to the default EventBus before the listener is asked to close
        // the window.
        EventBus.getDefault().post(new ReloadWebViewEvent());
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_CLOSE_WINDOW);
        listener.onUrlAction(args);
    }

    private boolean isDeleteAccount(Uri url) {
        return url.toString().contains("https://wv.app.example/delete-account.html");
    }

    private void deleteAccount(Uri url) {
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_DELETE_ACCOUNT);
        args.putString(Constants.KEY_REQUEST_URL, url.toString());
        listener.onUrlAction(args);
    }

    public boolean isLogin(Uri url) {
        // Matches "login" anywhere in the full URL, whether in host, path or query.
        return url.toString().contains("login");
    }

    protected boolean isUrlExternal(Uri url) {
        String host = url.getHost();
        // Opaque URIs such as mailto: or tel: are never treated as external.
        if (!url.isHierarchical()) return false;
        // The query parameter open=external forces external handling, even for an app host.
        if ("external".equals(url.getQueryParameter("open"))) {
            return true;
        }
        if (host != null) {
            return !appDomain.contains(host);
        }
        return true;
    }

    public static boolean isAccountWithdrawn(String url) {
        // Substring match, so the same page with a query or fragment appended still matches.
        return url.contains("https://wv.app.example/delete-account.html");
    }

    private void openExternal(Uri url) {
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_OPEN_EXTERNAL);
        args.putString(Constants.KEY_REQUEST_URL, url.toString());
        listener.onUrlAction(args);
    }
    public void openRegisterScreen(Uri url) {
        // The url argument is not added to the Bundle; only the request type is sent.
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_REGISTRATION);
        listener.onUrlAction(args);
    }

    public void openLoginScreen(Uri url) {
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_LOGIN);
        listener.onUrlAction(args);
    }

    private boolean isTopPageRequest(Uri url) {
        // Matches wherever "/top" appears, so a path such as /topics also qualifies.
        return url.toString().contains("/top");
    }

    private boolean isTelUrl(String url) {
        // Matches "tel:" anywhere in the string, as well as the "app/tel" path form.
        return url.contains("tel:") || url.contains("app/tel");
    }

    private void openTel(Uri url) {
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_TEL);
        args.putString(Constants.KEY_REQUEST_URL, url.toString());
        listener.onUrlAction(args);
    }

    public void performAccountWithdrawn(){
        // Sends the request type only, with no URL.
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_REQUEST_TYPE, Constants.REQUEST_ACCOUNT_WITHDRAWN);
        listener.onUrlAction(args);
    }
}
