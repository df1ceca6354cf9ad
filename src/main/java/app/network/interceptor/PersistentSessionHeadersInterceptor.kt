/*
 * Adds a fixed set of identity, tracing and client headers to every outgoing request before
 * passing it down the chain. Each header helper uses OkHttp's header(), so a header of the same
 * name already on the request is replaced rather than duplicated. One fresh UUID per call is
 * shared by both correlation headers. The session id is the exception: it is read from
 * settingsPreferenceStorage and reused across requests. No Authorization header is added here.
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

class PersistentSessionHeadersInterceptor(
    private val regionManager: RegionInfo,
    private val brandManager: BrandHolder,
    private val widgetVersionManager: AppVersionInfo,
    private val settingsPreferenceStorage: TokenStore
) : Interceptor {

    /**
     * Receives the same UUID as the x-correlation-id header, so both correlation headers on one
     * request always match.
     */
    private fun Request.Builder.withVendorCorrelationId(vendorCorrelationId: String): Request.Builder {
        return this.header("BMW-Correlation-Id", vendorCorrelationId)
    }

    // Reuses the stored session id, creating and storing a new one when none is saved yet
    private fun Request.Builder.withSessionId(): Request.Builder {
        // An empty stored value counts as missing. In that case a new UUID is generated and saved
        // through setCustomSessionId before it is returned, so later requests reuse it instead of
        // creating their own.
        val randomId =
            settingsPreferenceStorage.getCustomSessionId2()
                .takeIf { it.length > 0 }
                ?: let {
                    UUID.randomUUID().toString().apply {
                        settingsPreferenceStorage.setCustomSessionId(this)
                    }
                }
        return this.header("BMW-Session-ID", randomId)
    }

    private fun Request.Builder.withGcid(): Request.Builder {
        return this.header("x-gcid", settingsPreferenceStorage.getGcid2())
    }

    private fun Request.Builder.withRequestSource(): Request.Builder {
        return this.header("BMW-request-source", "android_widget")
    }

    private fun Request.Builder.withUserAgent(): Request.Builder {
        // Built from platform release, brand, version and region, for example
        // "android(14);<brand>;1.2(12);<region>".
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
        // Generated once per intercept call, so every request gets its own correlation id while
        // keeping the stored session id.
        val correlationId = UUID.randomUUID().toString()

        val newRequest = chain.request().newBuilder()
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
