package carconnection

import android.content.Context

/**
 * Implement to control the [CarConnectionService] lifecycle.
 */
interface CarConnectionServiceController {
    /**
     * Called on each change to a state other than DEACTIVATED, and again by refreshService.
     */
    fun startService(context: Context, serviceState: ConnectionState)

    fun stopService(context: Context)
}
