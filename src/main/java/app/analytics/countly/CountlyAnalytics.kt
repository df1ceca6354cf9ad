package app.analytics.countly

import android.content.Context
import android.util.Log
import app.widget10.BrandHolder
import app.widget10.EnvironmentProvider
import app.widget10.RegionInfo

/**
 * The widgets' analytics events, each with the app, its environment, brand and region. The Countly
 * SDK and its server, which the Dart side sets up, are not part of this build, so each event goes
 * to the log under the "Countly" tag.
 */
class CountlyAnalytics(
    private val context: Context,
    private val environmentProvider: EnvironmentProvider,
    private val brandManager: BrandHolder,
    private val regionManager: RegionInfo,
) {
    fun trackEvent(event: String, source: String) = record(event, "source=$source")

    /** The refresh token itself is not recorded, only whether there was one and when it was issued. */
    fun trackLogout(refreshToken: String, refreshTokenTimestamp: String) =
        record("logout", "hadRefreshToken=${refreshToken.isNotEmpty()} refreshTokenTimestamp=$refreshTokenTimestamp")

    private fun record(event: String, segmentation: String) {
        Log.i(
            "Countly",
            "$event: $segmentation app=${context.packageName} environment=${environmentProvider.getEnvironment()} " +
                "brand=${brandManager.getBrandName()} region=${regionManager.region}"
        )
    }
}
