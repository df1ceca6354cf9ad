/*
 * Declares the string store for tokens, ids, session values and API settings that
 * SharedPrefsTokenStore implements. It has value getters ending in 2, matching setters, and Key
 * methods that return storage key names rather than values.
 */
package app.settings

public interface TokenStore {
    public abstract fun getAccessToken2(): String

    public abstract fun getAccessTokenKey(): String

    public abstract fun getAppRefreshToken2(): String

    public abstract fun getQuameviaDeviceId2(): String

    public abstract fun getCustomSessionId2(): String

    /**
     * There is no setter for this value; in SharedPrefsTokenStore the first call creates and saves
     * the id.
     */
    public abstract fun getDeviceId(): String

    public abstract fun getGcid2(): String

    public abstract fun getIdToken2(): String

    public abstract fun getIdTokenKey(): String

    public abstract fun getOcpApimSubscriptionKey2(): String

    public abstract fun getOmcApiHost2(): String

    public abstract fun getRefreshToken2(): String

    public abstract fun getRefreshTokenExpiresTimestamp2(): String

    public abstract fun getRefreshTokenExpiresTimestampKey(): String

    public abstract fun getRefreshTokenKey(): String

    public abstract fun getRefreshTokenTimestamp2(): String

    public abstract fun getRefreshTokenTimestampKey(): String

    /**
     * In SharedPrefsTokenStore the name is given without the storage prefix, which the method
     * adds.
     */
    public abstract fun removeValue(name: String): Unit

    public abstract fun setAccessToken(token: String): Unit

    public abstract fun setQuameviaDeviceId(quameviaDeviceId: String): Unit

    public abstract fun setCustomSessionId(customSessionId: String): Unit

    public abstract fun setGcid(gcid: String): Unit

    public abstract fun setIdToken(value: String): Unit

    public abstract fun setRefreshToken(value: String): Unit

    public abstract fun setRefreshTokenExpiresTimestamp(value: String): Unit

    public abstract fun setRefreshTokenTimestamp(value: String): Unit
}
