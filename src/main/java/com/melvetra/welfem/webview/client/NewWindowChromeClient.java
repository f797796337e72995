/*
 * Forwards page titles to WebClientListener, replacing titles that only restate the page URL, and
 * titles equal to the ellipsis, with a blank braille character. Titles go to the listener only for
 * http or https pages. Window-open requests get a new WebView that shares the supplied
 * WebViewClient, so its navigation goes through the same URL handling. File selection is handed to
 * ChromeClientListener.
 */
package com.melvetra.welfem.webview.client;

import android.net.Uri;
import android.os.Message;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetra.welfem.webview.listener.ChromeClientListener;
import com.melvetra.welfem.webview.listener.WebClientListener;

import java.net.URL;

public class NewWindowChromeClient extends WebChromeClient {
    private static final String TAG = NewWindowChromeClient.class.getSimpleName();

    private static final String NO_DISPLAY_TITLE = "…";

    public static final String BRAILLE_SPACE = "\u2800";
    private final WebViewClient webViewClient;
    protected final WebClientListener listener;

    private final ChromeClientListener chromeClientListener;

    public NewWindowChromeClient(WebClientListener listener, ChromeClientListener chromeClientListener, WebViewClient webViewClient) {
        this.listener = listener;
        this.chromeClientListener = chromeClientListener;
        this.webViewClient = webViewClient;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (title != null) {
            if (isTitleAndURLSame(title, view.getUrl())) {
                title = BRAILLE_SPACE;
            }
            String local_title = title.equals(NO_DISPLAY_TITLE) ? BRAILLE_SPACE : title;
            // URLUtil.isNetworkUrl accepts only http and https, so titles from pages under other
            // schemes are dropped.
            if (listener != null
                    && view.getUrl() != null
                    && URLUtil.isNetworkUrl(view.getUrl())) {
                listener.onTitleReceived(local_title, view.getUrl());
            }
        }
    }


    // In order to support new windows created from target="_blank" ...
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new WebView gets only the shared WebViewClient. It gets no chrome client or
        // settings, and it is handed to the engine through the transport message rather than added
        // to a layout here.
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(webViewClient);

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        // Returning true tells the WebView that a window was created for the request.
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true makes the listener responsible for filePathCallback; WebView expects
        // onReceiveValue to be called on it, with null if the user cancels.
        chromeClientListener.onShowFileChooser(filePathCallback);
        return true;
    }

    private boolean isTitleAndURLSame(String title, String urlStr) {
        if (!title.startsWith("http")) {
            // Prefix for sake of URL validity
            title = "https://" + title;
        }
        boolean sameURLs = false;
        // Any exception, such as a title or URL that does not parse, leaves sameURLs false, so a
        // parse failure counts as a mismatch.
        try {
            URL titleUrl = new URL(title);
            URL url = new URL(urlStr);
            // Fragments after "#" are not compared, since getPath and getQuery exclude them.
            if (!titleUrl.getProtocol().equals(url.getProtocol())
                    || !titleUrl.getHost().equals(url.getHost())
                    || !titleUrl.getPath().equals(url.getPath())) {
                return false;
            }
            // The queries match only when both are null or both are non-null and equal.
            if (titleUrl.getQuery() == null && url.getQuery() == null) {
                // No query params if both equal null
                sameURLs = true;
            } else if (titleUrl.getQuery() == null) {
                // Failed because query is non-null for one and null for the other
            } else if (!titleUrl.getQuery().equals(url.getQuery())) {
                // Failed because two non-null query params are not equal
            } else {
                // Both query params are non-null, and they're equal!
                sameURLs = true;
            }
        } catch (Exception e) {
            // no-op: handled below
        }
        return sameURLs;
    }
}
