/*
 * Checks WebViewHardener.hardenWebView on a WebView built under Robolectric with a plain
 * Application. Afterwards, file and content access and both file-URL access flags must be off,
 * mixed content must never be allowed, and a JavaScript interface added beforehand must be gone.
 */
package app.webview

import android.app.Application
import android.webkit.WebSettings
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewHardenerTest {
    @Test
    fun hardenedWebViewHasNoLocalAccessNoMixedContentAndNoBridges() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        // The interface is added before hardening so that the null lookup below shows
        // hardenWebView removes one already registered under this name.
        webView.addJavascriptInterface(Any(), "searchBoxJavaBridge_")

        WebViewHardener.hardenWebView(webView)

        val settings = webView.settings
        assertEquals(listOf(false, false, false, false), listOf(settings.allowFileAccess, settings.allowContentAccess,
            settings.allowFileAccessFromFileURLs, settings.allowUniversalAccessFromFileURLs))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.mixedContentMode)
        assertNull(shadowOf(webView).getJavascriptInterface("searchBoxJavaBridge_"))
    }
}
