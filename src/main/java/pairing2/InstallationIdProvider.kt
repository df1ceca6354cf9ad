/*
 * Keeps one installation id per app install: the first call stores a random UUID string in the
 * shared preferences, and later calls read that value back. toProto converts the id into a
 * protobuf Uuid made of its high and low 64 bits.
 */
package pairing2

import androidx.annotation.VisibleForTesting
import com.sysalio.sdip.Uuid
import di.ServiceLocator
import java.util.UUID

/**
 * Provides a unique installation id, created once and kept in the shared preferences.
 */
class InstallationIdProvider @VisibleForTesting internal constructor(
    private val preferencesProvider: PreferencesProvider,
) : InstallationIdSource {

    constructor(dependencyContainer: ServiceLocator) : this(
        preferencesProvider = dependencyContainer.resolve(PreferencesProvider::class.java),
    )

    override fun getInstallationId(): String {
        var result: String?
        preferencesProvider.getPreferences().let { preferences ->
            result = preferences.getString(
                INSTALLATION_ID,
                UUID.randomUUID().toString()
            )

            // A random default is created on every call, but it is written only when the key is
            // absent, so the first stored value persists.
            if (!preferences.contains(INSTALLATION_ID)) {
                preferences
                    .edit()
                    .putString(INSTALLATION_ID, result)
                    .apply()
            }
        }

        return result!!
    }

    override fun toProto(): Uuid {
        // UUID.fromString throws if the stored string is not a valid UUID.
        UUID.fromString(getInstallationId()).apply {
            return Uuid.newBuilder()
                .setMsb(mostSignificantBits)
                .setLsb(leastSignificantBits)
                .build()
        }
    }

    companion object {
        private const val INSTALLATION_ID = "car-connection-evo-installation-id"
    }
}
