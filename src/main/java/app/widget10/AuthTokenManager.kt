package app.widget10

import app.analytics.countly.CountlyAnalytics
import app.logging2.WidgetLogger
import app.settings.TokenStore
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import widget2.FileManager

/**
 * Writes tokens to TokenStore and clears tokens, caches and car images, logging each step.
 */
class AuthTokenManager(
    private val countlyAnalytics: CountlyAnalytics,
    private val settingsPreferenceStorage: TokenStore,
    private val widgetLogger: WidgetLogger,
    private val clock: pb0.a_2,
    private val vehicleDataCache: VehicleDataCache,
    private val tripsDataCache: TripsDataCache,
    private val vehicleStateDataCache: VehicleStateCache,
    private val widgetErrorMessageCache: WidgetErrorCache,
    private val fileManager: FileManager
) : TokenManager {
    /**
     * Each requireNotNull throws IllegalArgumentException on a null field. Values written before
     * the failing field stay stored, so a failure can leave a partial set.
     */
    override fun saveTokens(token: TokenInfoApiResponse) {
        widgetLogFunction("saving accessToken")
        settingsPreferenceStorage.accessToken = requireNotNull(token.accessToken)
        widgetLogFunction("saving refreshToken")
        settingsPreferenceStorage.refreshToken = requireNotNull(token.refreshToken)
        widgetLogFunction("saving gcid")
        settingsPreferenceStorage.gcid = requireNotNull(token.gcid)
        widgetLogFunction("saving idToken")
        settingsPreferenceStorage.idToken = requireNotNull(token.idToken)
        // Taken from the clock at save time, not from the response.
        settingsPreferenceStorage.refreshTokenTimestamp = clock.a().n().toString()
        widgetLogFunction("saving refreshTokenTimestamp")
        // Stores the expiresIn value itself (3600 when absent) as text, not an absolute time.
        settingsPreferenceStorage.refreshTokenExpiresTimestamp =
            (token.expiresIn ?: 3600L).toString()
        widgetLogFunction("saving refreshTokenExpiresTimestamp")
    }

    override fun clearCarImages() {
        widgetLogFunction("removing car images...")
        fileManager.removeCarImages()
        widgetLogFunction("removing car images success")
    }

    /**
     * The refresh token and timestamp are read before removal so the logout event still receives
     * them. gcid is not removed here.
     */
    override fun removeTokens() {
        val refreshToken = settingsPreferenceStorage.refreshToken2
        val refreshTokenTimestamp = settingsPreferenceStorage.refreshTokenTimestamp2
        countlyAnalytics.trackLogout(refreshToken, refreshTokenTimestamp)
        widgetLogFunction("removing accessToken")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.accessTokenKey)
        widgetLogFunction("removing refreshToken")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.refreshTokenKey)
        widgetLogFunction("removing refreshTokenExpiresTimestamp")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.refreshTokenExpiresTimestampKey)
        widgetLogFunction("removing refreshTokenTimestamp")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.refreshTokenTimestampKey)
        widgetLogFunction("removing idToken")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.idTokenKey)
    }

    override fun clearCaches() {
        // Null clears the three data caches. The error cache is cleared with an empty string
        // instead.
        vehicleDataCache.save(null)
        tripsDataCache.save(null)
        vehicleStateDataCache.save(null)
        widgetErrorMessageCache.save("")
    }

    /**
     * Same as saveTokens, but leaves the stored gcid and idToken unchanged.
     */
    override fun saveSessionTokens(token: TokenInfoApiResponse) {
        widgetLogFunction("saving accessToken")
        settingsPreferenceStorage.accessToken = requireNotNull(token.accessToken)
        widgetLogFunction("saving refreshToken")
        settingsPreferenceStorage.refreshToken = requireNotNull(token.refreshToken)
        widgetLogFunction("saving refreshTokenTimestamp")
        settingsPreferenceStorage.refreshTokenTimestamp = clock.a().n().toString()
        widgetLogFunction("saving refreshTokenExpiresTimestamp")
        settingsPreferenceStorage.refreshTokenExpiresTimestamp =
            (token.expiresIn ?: 3600L).toString()
    }

    /**
     * Each access returns a new bound reference to logWidget.
     */
    val widgetLogFunction: (String) -> Unit
        get() = widgetLogger::logWidget
}
