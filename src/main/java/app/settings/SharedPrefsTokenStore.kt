/*
 * Persists tokens, ids and API settings as strings in one SharedPreferences file, each under a
 * fixed prefix plus a key name. Each value has its own PreferenceProperty delegate, built at
 * construction, and the public getters and setters call that delegate directly with a matching
 * entry from the properties array. The key names for the id, access and refresh tokens come from
 * the get...Key methods. For the access and refresh tokens, those names depend on whether the
 * context is the example app when the object is built. Only the device id is stored without the
 * prefix, and it is created on first read.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.widget10.isExampleApp
import java.util.UUID

public class SharedPrefsTokenStore public constructor(
    private val flutterSecureStoragePreferences: SharedPreferences,
    private val context: Context
) : TokenStore {
    private var tokenTimeoutSeconds: Long = 900

    private val idTokenPref: PreferenceProperty = createPreference(getIdTokenKey());

    /**
     * getAccessTokenKey is read once here during construction, giving access_token in the example
     * app and nw_access_token otherwise; the delegate keeps that key for the object's life.
     */
    private val accessTokenPref: PreferenceProperty = createPreference(getAccessTokenKey());

    private val refreshTokenPref: PreferenceProperty = createPreference(getRefreshTokenKey());

    private val appRefreshTokenPref: PreferenceProperty = createPreference("refresh_token");

    private val gcidPref: PreferenceProperty = createPreference("gcid");

    private val ocpApimKeyPref: PreferenceProperty = createPreference("Ocp-Apim-Subscription-Key");

    private val omcApiHostPref: PreferenceProperty = createPreference("omc_api_host", defaultValue = "https://invalid-url.example");

    private val refreshTokenExpiresPref: PreferenceProperty = createPreference(getRefreshTokenExpiresTimestampKey());

    private val refreshTokenTimestampPref: PreferenceProperty = createPreference(getRefreshTokenTimestampKey())

    private val customSessionIdPref: PreferenceProperty = createPreference("cn_custom_bmw_session_id")

    private val quameviaDeviceIdPref: PreferenceProperty = createPreference("custom_device_id_storage_key")

    /**
     * The stored key is prefix + name. This works in the initializers above because the
     * constructor property flutterSecureStoragePreferences is assigned before any body initializer
     * runs.
     */
    private fun createPreference(name: String, prefix: String = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_", defaultValue: String = "") = PreferenceProperty(
        flutterSecureStoragePreferences,
        prefix + name,
        defaultValue
    )

    /**
     * These read-only delegated properties exist so the properties array can hold KProperty
     * references to pass to the delegates.
     */
    private val idToken: String by idTokenPref;
    private val accessToken: String by accessTokenPref;
    private val refreshToken: String by refreshTokenPref;
    private val appRefreshToken: String by appRefreshTokenPref;
    private val gcid: String by gcidPref;
    private val ocpApimSubscriptionKey: String by ocpApimKeyPref;
    private val omcApiHost: String by omcApiHostPref;
    private val refreshTokenExpiresTimestamp: String by refreshTokenExpiresPref
    private val refreshTokenTimestamp: String by refreshTokenTimestampPref
    private val customBMWSessionId: String by customSessionIdPref
    private val quameviaDeviceId: String by quameviaDeviceIdPref;

    // Property references handed to the preference delegates, indexed in declaration order
    private val properties = arrayOf(::idToken, ::accessToken, ::refreshToken, ::appRefreshToken, ::gcid, ::ocpApimSubscriptionKey, ::omcApiHost, ::refreshTokenExpiresTimestamp, ::refreshTokenTimestamp, ::customBMWSessionId, ::quameviaDeviceId);

    /**
     * PreferenceProperty ignores the property argument, so the value depends only on which
     * delegate is called; properties[6] is ::omcApiHost, which keeps each pair consistent.
     */
    override fun getOmcApiHost2() = omcApiHostPref.getValue(this, properties[6]);

    override fun getGcid2() = gcidPref.getValue(this, properties[4])

    override fun getRefreshTokenExpiresTimestamp2() = refreshTokenExpiresPref.getValue(this, properties[7]);

    override fun setRefreshToken(value: String) {
        refreshTokenPref.setValue(this, properties[2], value);
    }

    override fun getRefreshToken2() = refreshTokenPref.getValue(this, properties[2]);

    override fun setQuameviaDeviceId(quameviaDeviceId: String) {
        quameviaDeviceIdPref.setValue(this, properties[10], quameviaDeviceId)
    }

    override fun getQuameviaDeviceId2(): String = quameviaDeviceIdPref.getValue(this, properties[10])

    /**
     * This is evaluated again on every call, unlike the key already fixed inside accessTokenPref.
     */
    override fun getAccessTokenKey(): String = if (context.isExampleApp()) "access_token" else "nw_access_token";

    /**
     * Returns the stored id, or on the first call generates a random UUID, saves it under
     * nw_device_id without the usual prefix and returns it, so later calls see the same id.
     */
    override fun getDeviceId(): String {
        var deviceId = flutterSecureStoragePreferences.getString("nw_device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // The core-ktx edit applies the change asynchronously, so the new id is returned
            // without waiting for the write to reach disk.
            flutterSecureStoragePreferences.edit {
                putString("nw_device_id", deviceId);
            };
        }

        return deviceId
    }

    override fun getOcpApimSubscriptionKey2() = ocpApimKeyPref.getValue(this, properties[5]);

    override fun getRefreshTokenExpiresTimestampKey(): String = "nw_refresh_token_expires_timestamp";

    override fun setRefreshTokenTimestamp(value: String) {
        refreshTokenTimestampPref.setValue(this, properties[8], value);
    }

    override fun getRefreshTokenKey(): String = if (context.isExampleApp()) "refresh_token" else "nw_refresh_token";

    override fun getIdTokenKey(): String = "id_token"

    override fun setRefreshTokenExpiresTimestamp(value: String) {
        refreshTokenExpiresPref.setValue(this, properties[7], value);
    }

    override fun setCustomSessionId(customSessionId: String) {
        customSessionIdPref.setValue(this, properties[9], customSessionId)
    }

    override fun getIdToken2(): String = idTokenPref.getValue(this, properties[0])

    override fun removeValue(name: String) {
        // Callers pass the unprefixed name: removeValue("gcid") removes the entry gcidPref reads,
        // and for token keys they pass the result of the matching get...Key method.
        flutterSecureStoragePreferences.edit { remove("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_$name") }
    }

    override fun getRefreshTokenTimestamp2(): String {
        return refreshTokenTimestampPref.getValue(this, properties[8])
    }

    override fun getAppRefreshToken2(): String = appRefreshTokenPref.getValue(this, properties[3])

    override fun getAccessToken2(): String = accessTokenPref.getValue(this, properties[1])

    override fun setGcid(gcid: String) {
        gcidPref.setValue(this, properties[4], gcid)
    }

    override fun getCustomSessionId2(): String = customSessionIdPref.getValue(this, properties[9])

    override fun getRefreshTokenTimestampKey(): String = "nw_refresh_token_timestamp"

    /**
     * Writes under whichever access-token key was chosen at construction.
     */
    override fun setAccessToken(token: String) {
        accessTokenPref.setValue(this, properties[1], token)
    }

    override fun setIdToken(idToken: String) {
        idTokenPref.setValue(this, properties[0], idToken)
    }
}
