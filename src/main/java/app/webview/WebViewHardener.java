/*
 * Turns off several WebView settings and removes three named JavaScript interfaces. hardenWebView
 * calls every one of these helpers on a single WebView's settings.
 */
package app.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHardener {

    public static void disableContentAccess(WebSettings settings) {
        settings.setAllowContentAccess(false);
    }

    /**
     * Clears general file access and both file-URL flags, covering access from file URLs to other
     * files and to other origins.
     */
    public static void disableFileAccess(WebSettings settings) {
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public static void disableGeolocation(WebSettings settings) {
        settings.setGeolocationEnabled(false);
    }

    public static void restrictMixedContent(WebSettings settings) {
        settings.setMixedContentMode(1);
    }

    public static void applyEmptySettings(WebSettings settings) {
    }

    public static void hardenWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        disableFileAccess(webSettings);
        removeJavascriptInterfaces(webView);
        applyEmptySettings(webSettings);
        disableGeolocation(webSettings);
        restrictMixedContent(webSettings);
        disableContentAccess(webSettings);
    }

    public static void removeJavascriptInterfaces(WebView webView) {
        // Removal goes by name, so only interfaces added under these exact names are detached; any
        // others stay attached.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

}
