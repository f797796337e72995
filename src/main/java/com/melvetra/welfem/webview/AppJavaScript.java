/*
 * Bridges script in a WebView to the app: each @JavascriptInterface method receives string
 * arguments from the page, normalizes them and forwards them to the single AppJavascriptListener
 * given at construction. Plain keys and arguments have every quote character removed. JSON and
 * date arguments are instead trimmed at both ends by trimQuotation, so quotes inside them survive.
 * open, fetchData and showRightButtonInHeader parse JSON and forward nothing when parsing or a
 * required field fails. reload is the only call that goes through EventBus instead of the
 * listener. isJsExecutionDisabled is a static helper that lets callers throttle repeated requests.
 */
package com.melvetra.welfem.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.melvetra.welfem.event.ReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScriptInterface
 */
public class AppJavaScript {
    /** JavaScriptによる遷移要求の処理間隔 */
    public static final int CLICK_DELAY_MILLIS = 1000;

    /**
     * JavaScriptによる要求が処理可能であるかを判定
     * @param lastJsExecutedMillis 最終JavaScriptによる要求処理ミリ秒
     * @return 現在のミリ秒と最終処理時のミリ秒の差分が処理間隔未満であればDisabledとして判定
     */
    public static boolean isJsExecutionDisabled(long lastJsExecutedMillis) {
        // Example: a last execution 400 ms ago gives 400 < 1000, so the request is disabled; one
        // 1200 ms ago is allowed. The caller stores the timestamp itself.
        long deltaFromLastJsExecutionMillis = System.currentTimeMillis() - lastJsExecutedMillis;
        return deltaFromLastJsExecutionMillis < CLICK_DELAY_MILLIS;
    }

    // JavaScriptからの通知を処理するためのインターフェース
    public interface AppJavascriptListener {
        void onSetParam(String key);
        void onGetParam(String key);
        void onRemoveParam(String key);
        void onGetToken(String token);
        void onRequireJsFunction(String jsFunc);
        void onClose(String args);
        void onRequireOpenExternal(String url);
        void onRequireOpenInAppScreen(String url);
        void onRequireOpenNewWindow(String url);
        void onRequireLoadUrl(String target);
        void onRequireShowDialog(String argString);
        void onRequireShowMemberDialog();
        void onSelectTab(String argString);
        void onUnauthorized();
        void onOpenLogin();
        void onOpenRegistration();
        void onRequireCopyToClipboard(String target);
        void onRequireWebBehavior(String type);
        void fetchData(String url, String callback);
        void setArticleChecked(String articleJson);
        void setWeightLastRegistrationDate(String date);
        void setTemperatureLastRegistrationDate(String date);
        void setMentalLastRegistrationDate(String date);
        void updateCycleData();
        void onDRPSRecordCompleted();
        void showRightButtonInHeader(String icon, String title, String url);
    }

    private final AppJavascriptListener listener;

    /**
     * コンストラクタ
     * @param listener 通知用リスナ
     */
    public AppJavaScript(AppJavascriptListener listener) {
        this.listener = listener;
    }

    /**
     * JavaScriptの文字列にくっついているクォーテーションを除去する
     * @param jsStr JavaScriptから引数として渡される文字列
     * @return クォーテーションを除去した文字列
     */
    private String removeQuotationMarks(String jsStr) {
        return removeQuotationMark(jsStr, "'", "\"");
    }

    /**
     * 文字列から指定した複数個のパターンを全て削除する
     * @param str 対象文字列
     * @param patterns 除去対象文字列リスト
     * @return 指定した文字列を除去した文字列
     */
    private String removeQuotationMark(String str, String...patterns) {
        for(String pattern : patterns) {
            // replace removes every occurrence, not just those at the ends, so a quote inside the
            // value is also deleted.
            str = str.replace(pattern, "");
        }
        return str;
    }

    // 先頭と末尾から '"' 以下の文字（空白・制御文字・'!'・'"'）を取り除く
    private String trimQuotation(String target) {
        int len = target.length();
        int st = 0;
        // Every character up to '"' in code order counts as trim material, so leading spaces,
        // control characters, '!' and '"' are all removed. Example: "  \"abc\"\n" becomes abc.
        while ((st < len) && (target.charAt(st) <= '"')) { st++; }
        while ((st < len) && (target.charAt(len - 1) <= '"')) { len--; }
        // The same instance is returned when nothing was trimmed.
        return (st > 0 || len < target.length()) ? target.substring(st, len) : target;
    }

    @JavascriptInterface
    public void setParam(String paramName) {
        if (paramName != null) {
            String refinedParamKey = removeQuotationMarks(paramName);
            listener.onSetParam(refinedParamKey);
        }
    }

    @JavascriptInterface
    public void getParam(String paramName) {
        if (paramName != null) {
            String refinedParamKey = removeQuotationMarks(paramName);
            listener.onGetParam(refinedParamKey);
        }
    }

    @JavascriptInterface
    public void removeParam(String paramName) {
        if (paramName != null) {
            String refinedParamKey = removeQuotationMarks(paramName);
            listener.onRemoveParam(refinedParamKey);
        }
    }

    @JavascriptInterface
    public void setToken(String token) {
        if (token != null) {
            listener.onGetToken(token);
        }
    }

    @JavascriptInterface
    public void getXAuth(String jsFunc) {
        Log.d("JSInterface", "funcName: " + jsFunc);
        String jsFuncName = removeQuotationMarks(jsFunc); // 不要なクォーテーションが含まれるので除去

        // A value made only of quotes becomes empty and is ignored.
        if (!jsFuncName.isEmpty()) {
            listener.onRequireJsFunction(jsFuncName);
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        // The no-argument form reports a null argument, so the listener must accept null.
        listener.onClose(null);
    }

    @JavascriptInterface
    public void closeWindow(String arg) {
        listener.onClose(arg);
    }

    @JavascriptInterface
    public void reload(String url) {
        String refinedUrl = removeQuotationMarks(url);
        if (!refinedUrl.isEmpty()) {
            // The reload is broadcast on the default EventBus rather than sent to this instance's
            // listener, so any subscriber to ReloadEvent may handle it.
            EventBus.getDefault().post(new ReloadEvent(refinedUrl, null));
        }
    }

    @JavascriptInterface
    public void open(String url) {
        String strippedUrlStr = url.trim();
        try {
            // The argument must be a JSON object with a "url" field. If it is missing or the text
            // is not JSON, a JSONException is only logged and nothing opens.
            JSONObject urlInfoObj = new JSONObject(strippedUrlStr);
            String urlToOpen = urlInfoObj.getString("url");
            // Anything other than an http or https URL is treated as a relative path and prefixed
            // with the fixed web base.
            if (!URLUtil.isNetworkUrl(urlToOpen)) {
                urlToOpen = "https://webview.example/" + urlToOpen;
            }
            // optString gives an empty string when "target" is absent, which falls to the default
            // case. Example: {"url":"a","target":"'window'"} has the quotes stripped and opens a
            // new window.
            String target = urlInfoObj.optString("target").replace("'", "").replace("\"", "");

            switch (target) {
                case "window":
                    listener.onRequireOpenNewWindow(urlToOpen);
                    break;
                case "external":
                    listener.onRequireOpenExternal(urlToOpen);
                    break;
                case "inApp":
                    listener.onRequireOpenInAppScreen(urlToOpen);
                    break;
                default:
                    listener.onRequireLoadUrl(urlToOpen);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showDialog(String arg){
        String argsStr = removeQuotationMarks(arg);
        listener.onRequireShowDialog(argsStr);
    }

    @JavascriptInterface
    public void showMemberDialog(){
        listener.onRequireShowMemberDialog();
    }

    @JavascriptInterface
    public void selectTab(String arg) {
        String argStr = removeQuotationMarks(arg);
        listener.onSelectTab(argStr);
    }

    @JavascriptInterface
    public void unauthorized() {
        listener.onUnauthorized();
    }

    @JavascriptInterface
    public void setClipboard(String target) {
        String strippedStr = removeQuotationMarks(target);
        if (!strippedStr.isEmpty()) {
            listener.onRequireCopyToClipboard(strippedStr);
        }
    }

    @JavascriptInterface
    public void openLogin() {
        listener.onOpenLogin();
    }

    @JavascriptInterface
    public void openRegistration() {
        listener.onOpenRegistration();
    }

    @JavascriptInterface
    public void getWebBehavior(String type) {
        String behavior = removeQuotationMarks(type);
        listener.onRequireWebBehavior(behavior);
    }

    @JavascriptInterface
    public void fetchData(String fetchUrl) {
        String url = trimQuotation(fetchUrl);
        try {
            // The JSON must contain "callback". The listener then receives the whole trimmed JSON
            // text as its first argument, not a field extracted from it.
            JSONObject obj = new JSONObject(url);
            String callback = obj.getString("callback");
            listener.fetchData(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setArticleChecked(String articleJson) {
        // Only the ends are trimmed, so quotes inside the JSON survive for the listener to parse.
        String shapedStr = trimQuotation(articleJson);
        listener.setArticleChecked(shapedStr);
    }

    @JavascriptInterface
    public void setWeightLastRegistrationDate(String date) {
        String strippedStr = trimQuotation(date);
        listener.setWeightLastRegistrationDate(strippedStr);
    }

    @JavascriptInterface
    public void setTemperatureLastRegistrationDate(String date) {
        String strippedStr = trimQuotation(date);
        listener.setTemperatureLastRegistrationDate(strippedStr);
    }

    @JavascriptInterface
    public void setMentalLastRegistrationDate(String date) {
        String strippedStr = trimQuotation(date);
        listener.setMentalLastRegistrationDate(strippedStr);
    }

    @JavascriptInterface
    public void updateCycleData() {
        listener.updateCycleData();
    }

    @JavascriptInterface
    public void onDRPSRecordCompleted(){
        listener.onDRPSRecordCompleted();
    }

    @JavascriptInterface
    public void showRightButtonInHeader(String params) {
        String strippedStr = trimQuotation(params);

        try {
            JSONObject obj = new JSONObject(strippedStr);
            // The icon is null when absent, the title is empty when absent, and "url" is required.
            // The listener's argument order is icon, title, url.
            String iconUrl = obj.optString("icon", null);
            String linkUrl = obj.getString("url");
            String title = obj.optString("title");

            listener.showRightButtonInHeader(iconUrl, title, linkUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
