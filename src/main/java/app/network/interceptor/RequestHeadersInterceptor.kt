/*
 * Decorates each outgoing request with a bearer token, user and tracing headers plus a client
 * description, then forwards it unchanged otherwise. The token and gcid are read from
 * settingsPreferenceStorage on every call, so a changed token takes effect on the next request.
 * One UUID per call feeds both correlation headers. The session id is a separate random UUID
 * generated per request and never stored. Each helper relies on OkHttp's header(), which
 * overwrites any same-named header already present.
 */
package app.network.interceptor

import android.os.Build
import app.widget10.AppVersionInfo
import app.widget10.BrandHolder
import app.widget10.RegionInfo
import app.settings.TokenStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.UUID

class RequestHeadersInterceptor(
    private val regionManager: RegionInfo,
    private val brandManager: BrandHolder,
    private val widgetVersionManager: AppVersionInfo,
    private val settingsPreferenceStorage: TokenStore
) : Interceptor {

    private fun Request.Builder.withVendorCorrelationId(vendorCorrelationId: String): Request.Builder {
        return this.header("BMW-Correlation-Id", vendorCorrelationId)
    }

    /**
     * Unlike the persistent variant, nothing is read or saved, so consecutive requests never share
     * a session id.
     */
    private fun Request.Builder.withSessionId(): Request.Builder {
        val randomId = UUID.randomUUID().toString()
        return this.header("BMW-Session-ID", randomId)
    }

    private fun Request.Builder.withAuthorization(): Request.Builder {
        // The token is fetched at request time rather than captured at construction, so refreshed
        // tokens are picked up without rebuilding the interceptor.
        return this.header("Authorization", "Bearer ${settingsPreferenceStorage.getAccessToken2()}")
    }

    private fun Request.Builder.withGcid(): Request.Builder {
        return this.header("x-gcid", settingsPreferenceStorage.getGcid2())
    }

    private fun Request.Builder.withRequestSource(): Request.Builder {
        return this.header("BMW-request-source", "android_widget")
    }

    private fun Request.Builder.withUserAgent(): Request.Builder {
        // Semicolon-separated, for example "android(14);<brand>;1.2(12);<region>", with the
        // version code in parentheses after the version name.
        return this.header(
            "x-user-agent",
            "android(${Build.VERSION.RELEASE});${brandManager.getBrandName()};${widgetVersionManager.versionName}(${widgetVersionManager.versionCode});${regionManager.region.region}"
        )
    }

    private fun Request.Builder.withCorrelationId(correlationId: String): Request.Builder {
        return this.header("x-correlation-id", correlationId)
    }

    private fun Request.Builder.withIdentityProvider(): Request.Builder {
        return header("x-identity-provider", "gcdm")
    }

    private fun Request.Builder.withWidgetRequest(): Request.Builder {
        return header("x-widget-request", "widget")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Shared by x-correlation-id and the vendor correlation header so both identify the same
        // request.
        val correlationId = UUID.randomUUID().toString()

        val newRequest = chain.request().newBuilder()
            .withAuthorization()
            .withGcid()
            .withCorrelationId(correlationId)
            .withVendorCorrelationId(correlationId)
            .withUserAgent()
            .withSessionId()
            .withIdentityProvider()
            .withWidgetRequest()
            .withRequestSource()
            .build()
        return chain.proceed(newRequest)
    }
}
