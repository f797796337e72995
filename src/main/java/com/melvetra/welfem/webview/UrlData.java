/*
 * Fixed page URLs of the web app, the names used as reload keys, and the list of origins treated
 * as the app's own, which isAppDomain checks.
 */
package com.melvetra.welfem.webview;

public class UrlData {
    public static final String URL_LOGIN = "https://wv.app.example/login.html";
    public static final String URL_REGISTER = "https://wv.app.example/registration.html";
    public static final String URL_REGISTER_SETTINGS = "https://wv.app.example/registration-notyet.html";
    public static final String URL_HOME = "https://wv.app.example/home.html";
    public static final String URL_PMS = "https://wv.app.example/health-log-pms.html";
    public static final String URL_PHYSICAL_RECORD = "https://wv.app.example/health-log-physical.html";
    public static final String URL_CHATS = "https://wv.app.example/chat_list.html";
    public static final String URL_CALENDAR = "https://wv.app.example/calendar.html";
    public static final String URL_MY_CARE = "https://wv.app.example/mycare.html";
    public static final String URL_MY_LOG = "https://wv.app.example/mylog.html";
    public static final String URL_ACCOUNT_INFO = "https://wv.app.example/account.html";
    public static final String URL_ACCOUNT_EDIT = "https://wv.app.example/account-edit.html";
    public static final String URL_ACCOUNT_DELETE = "https://wv.app.example/delete-account.html";
    public static final String URL_TERMS_OF_USE = "https://wv.app.example/terms.html";
    public static final String URL_PRIVACY_POLICY = "https://wv.app.example/privacy.html";
    public static final String URL_MISSION = "https://www.corp.example";
    public static final String URL_ARTICLE_DETAIL = "https://wv.app.example/article.html";
    /**
     * Not a full URL: it is matched as a substring anywhere in a URL to recognise a pop-up
     * window's close request.
     */
    public static final String URL_WINDOW_CLOSE = "/window_close";
    public static final String URL_ACCOUNT_WITHDRAWN = "https://wv.app.example/delete-account.html";

    /**
     * Values to compare with the key of a ReloadEvent; a fragment reacts only if the key is in its
     * reloadKeys.
     */
    public static class ReloadKeys {
        public static final String KEY_HOME = "home";
        public static final String KEY_CALENDAR = "calendar";
        public static final String KEY_MY_LOG = "my_log";
        public static final String KEY_MY_CARE = "mycare";
        public static final String KEY_MY_PAGE = "mypage";
        public static final String KEY_MISSION = "mission";
    }

    /**
     * Origins are written without a trailing slash, which isAppDomain relies on. The array is
     * public and not final, so any code can replace its entries.
     */
    public static String[] APP_DOMAINS = new String[]{
            "https://wv.app.example",
            "https://api.app.example",
            "https://partner.example",
            "https://stbfep.sps-system.com",
            "https://centinelapistag.cardinalcommerce.com"
    };

    /**
     * A prefix match alone would accept an origin followed by more host text, so the next
     * character must end the origin. With origin D, the URLs D, D/page and D:8080 match, while
     * D.other.host does not. url must not be null.
     */
    public static boolean isAppDomain(String url) {
        for (String domain: APP_DOMAINS) {
            if (url.startsWith(domain) && (url.length() == domain.length() || "/?#:".indexOf(url.charAt(domain.length())) >= 0)) return true;
        }
        return false;
    }
}
