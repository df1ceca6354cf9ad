/*
 * Persists and clears a signed-in session through a TokenStore, and wipes the widget's cached data
 * and stored files. Saving writes each token value, then a save time in epoch milliseconds from
 * the injected Clock and an expiry value. Removal first reports the current refresh token and its
 * timestamp to analytics, then deletes the stored keys. Cache clearing and file clearing are
 * separate calls, so a caller chooses which to combine. Each step is logged through
 * widgetLogFunction.
 */
package app.widget10

import app.analytics.countly.CountlyAnalytics
import app.logging2.WidgetLogger
import app.settings.TokenStore
import kotlinx.datetime.Clock
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import widget2.FileManager

class AuthTokenManager(
    private val countlyAnalytics: CountlyAnalytics,
    private val settingsPreferenceStorage: TokenStore,
    private val widgetLogger: WidgetLogger,
    private val clock: Clock,
    private val vehicleDataCache: VehicleDataCache,
    private val tripsDataCache: TripsDataCache,
    private val vehicleStateDataCache: VehicleStateCache,
    private val widgetErrorMessageCache: WidgetErrorCache,
    private val fileManager: FileManager
) : TokenManager {
    /**
     * Stores a full login response. requireNotNull throws IllegalArgumentException on the first
     * missing field, and any values written before it stay stored.
     */
    override fun saveTokens(token: TokenInfoApiResponse) {
        widgetLogFunction("saving accessToken")
        settingsPreferenceStorage.setAccessToken(requireNotNull(token.accessToken))
        widgetLogFunction("saving refreshToken")
        settingsPreferenceStorage.setRefreshToken(requireNotNull(token.refreshToken))
        widgetLogFunction("saving gcid")
        settingsPreferenceStorage.setGcid(requireNotNull(token.gcid))
        widgetLogFunction("saving idToken")
        settingsPreferenceStorage.setIdToken(requireNotNull(token.idToken))
        settingsPreferenceStorage.setRefreshTokenTimestamp(clock.now().toEpochMilliseconds().toString())
        widgetLogFunction("saving refreshTokenTimestamp")
        // Stores expiresIn as given, or 3600 when the response has none, as a string.
        settingsPreferenceStorage.setRefreshTokenExpiresTimestamp(
            (token.expiresIn ?: 3600L).toString())
        widgetLogFunction("saving refreshTokenExpiresTimestamp")
    }

    override fun clearCarImages() {
        widgetLogFunction("removing car images...")
        fileManager.clear()
        widgetLogFunction("removing car images success")
    }

    /**
     * Keys are removed one by one; gcid is not among them and stays stored.
     */
    override fun removeTokens() {
        // These are read before any removal, since trackLogout needs the values that the following
        // calls delete.
        val refreshToken = settingsPreferenceStorage.getRefreshToken2()
        val refreshTokenTimestamp = settingsPreferenceStorage.getRefreshTokenTimestamp2()
        countlyAnalytics.trackLogout(refreshToken, refreshTokenTimestamp)
        widgetLogFunction("removing accessToken")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.getAccessTokenKey())
        widgetLogFunction("removing refreshToken")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.getRefreshTokenKey())
        widgetLogFunction("removing refreshTokenExpiresTimestamp")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.getRefreshTokenExpiresTimestampKey())
        widgetLogFunction("removing refreshTokenTimestamp")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.getRefreshTokenTimestampKey())
        widgetLogFunction("removing idToken")
        settingsPreferenceStorage.removeValue(settingsPreferenceStorage.getIdTokenKey())
    }

    /**
     * Three caches are reset with null; the error message cache takes an empty string instead.
     */
    override fun clearCaches() {
        vehicleDataCache.save(null)
        tripsDataCache.save(null)
        vehicleStateDataCache.save(null)
        widgetErrorMessageCache.save("")
    }

    /**
     * Refresh variant of saveTokens with the same checks, but gcid and idToken are not written, so
     * their earlier values remain.
     */
    override fun saveSessionTokens(token: TokenInfoApiResponse) {
        widgetLogFunction("saving accessToken")
        settingsPreferenceStorage.setAccessToken(requireNotNull(token.accessToken))
        widgetLogFunction("saving refreshToken")
        settingsPreferenceStorage.setRefreshToken(requireNotNull(token.refreshToken))
        widgetLogFunction("saving refreshTokenTimestamp")
        settingsPreferenceStorage.setRefreshTokenTimestamp(clock.now().toEpochMilliseconds().toString())
        widgetLogFunction("saving refreshTokenExpiresTimestamp")
        settingsPreferenceStorage.setRefreshTokenExpiresTimestamp(
            (token.expiresIn ?: 3600L).toString())
    }

    /**
     * The getter builds a new bound reference to widgetLogger.logWidget on each access; all
     * logging in this class goes through it.
     */
    val widgetLogFunction: (String) -> Unit
        get() = widgetLogger::logWidget
}
