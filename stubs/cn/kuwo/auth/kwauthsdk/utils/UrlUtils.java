// Stands in for the Kuwo auth SDK: the auth server's addresses, under the system property kuwo.auth.endpoint (tests point it at a local server).
package cn.kuwo.auth.kwauthsdk.utils;

import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {}

    private static String endpoint() {
        return System.getProperty("kuwo.auth.endpoint", "https://auth.kuwo.example");
    }

    /** Exchanges a signed-in user's uid and sid for the app's token. */
    public static String getLoginUrl(String appId, String uid, String sid) {
        return Uri.parse(endpoint() + "/login").buildUpon().appendQueryParameter("appId", appId)
                .appendQueryParameter("uid", uid).appendQueryParameter("sid", sid).build().toString();
    }

    public static String getAuthorizeUrl() {
        return endpoint() + "/authorize";
    }

    public static String getBindUrl() {
        return endpoint() + "/bind";
    }
}
