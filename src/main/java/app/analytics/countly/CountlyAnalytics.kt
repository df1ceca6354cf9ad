package app.analytics.countly

import android.util.Log

/**
 * The widgets' analytics events. The Countly SDK and its server, which the Dart side sets up, are
 * not part of this build, so each event goes to the log under the "Countly" tag.
 */
class CountlyAnalytics {
    fun trackEvent(event: String, source: String) = record(event, "source=$source")

    /** The refresh token itself is not recorded, only whether there was one and when it was issued. */
    fun trackLogout(refreshToken: String, refreshTokenTimestamp: String) =
        record("logout", "hadRefreshToken=${refreshToken.isNotEmpty()} refreshTokenTimestamp=$refreshTokenTimestamp")

    private fun record(event: String, segmentation: String) {
        Log.i("Countly", "$event: $segmentation")
    }
}
