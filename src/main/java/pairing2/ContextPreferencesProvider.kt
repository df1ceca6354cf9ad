/*
 * Supplies the app's private SharedPreferences file from an Android Context, which is either
 * passed in directly or resolved from the service locator.
 */
package pairing2

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import di.ServiceLocator

class ContextPreferencesProvider @VisibleForTesting internal constructor(
    private val context: Context,
) : PreferencesProvider {

    constructor(dependencyContainer: ServiceLocator) : this(
        context = dependencyContainer.resolve(Context::class.java),
    )

    /**
     * Every call asks the context again, and Android returns the same cached instance for the same
     * name within a process.
     */
    override fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
    }

    companion object {
        private const val SHARED_PREFERENCES_NAME = "car-connection-evo-shared-preferences"
    }
}
