/*
 * Wraps Android's CompanionDeviceManager, fetched on every call through whatever Activity
 * activityProvider returns at that moment. It lists and removes existing associations.
 * startSearchingForBtDevice suspends until the system finds a device that matches the brand's
 * AssociationRequest, then returns the IntentSender that launches the device chooser. When no
 * Activity or manager is available, listing and removing only log a warning, while the search
 * fails with AssociationException.
 */
package app.bluetooth2

import android.app.Activity
import android.companion.CompanionDeviceManager
import android.content.IntentSender
import android.os.Build
import androidx.annotation.RequiresApi
import app.talritia.CarBrand2
import com.torvatec.car_connection.service.SLF4jLogger
import continuation.safeResume
import continuation.safeResumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

@RequiresApi(Build.VERSION_CODES.O)
class CompanionDeviceManagerFacade(
    private val associationRequestProvider: AssociationRequestProvider,
    private val activityProvider: () -> Activity?,
    private val timeoutMillis: Long = 20_000
) {
    class AssociationException(message: String) : Exception(message)

    private val logger = SLF4jLogger()

    /**
     * Returns an empty list when the manager cannot be obtained, so callers cannot tell that case
     * apart from having no associations.
     */
    fun getPairedDevices(): List<String> {
        val result = mutableListOf<String>()
        val manager = activityProvider()?.getSystemService(CompanionDeviceManager::class.java)
        if (manager != null) {
            result.addAll(manager.associations.toList())
        } else {
            logger.warn("Could not get cdp paired devices, as the CompanionDeviceManager could not be retrieved")
        }
        return result
    }

    fun removeAllAssociations() {
        val manager = activityProvider()?.getSystemService(CompanionDeviceManager::class.java)
        if (manager != null) {
            manager.associations.forEach {
                manager.disassociate(it)
            }
        } else {
            logger.warn("Could not remove all associations, as the CompanionDeviceManager could not be retrieved")
        }
    }

    suspend fun startSearchingForBtDevice(brand: CarBrand2): IntentSender {
        // timeoutMillis limits the whole wait; if neither onDeviceFound nor onFailure arrives in
        // time, withTimeout throws TimeoutCancellationException.
        return withTimeout(timeoutMillis) {
            suspendCancellableCoroutine { continuation ->
                val companionDeviceManager = activityProvider()?.getSystemService(CompanionDeviceManager::class.java)
                // A missing Activity or manager resumes at once with AssociationException, so
                // associate is never called.
                if (companionDeviceManager == null) {
                    continuation.safeResumeWithException(
                        AssociationException("Could not get the CompanionDeviceManager manager. Most likely the the activity state changed and is no longer available")
                    )
                } else {
                    val callback = object : CompanionDeviceManager.Callback() {
                        // The IntentSender returned here is what the caller must launch to show
                        // the system's device chooser.
                        override fun onDeviceFound(chooserLauncher: IntentSender) {
                            logger.debug("onDeviceFound($chooserLauncher)")
                            continuation.safeResume(chooserLauncher)
                        }

                        // The system's error text may be null; it is placed, as received, into the
                        // AssociationException message.
                        override fun onFailure(error: CharSequence?) {
                            logger.warn("onFailure($error)")
                            continuation.safeResumeWithException(AssociationException("CompanionDevicePairing: onFailure($error)"))
                        }
                    }

                    // The request carries one name-pattern filter for the brand plus one filter
                    // per brand-specific service UUID.
                    companionDeviceManager.associate(
                        associationRequestProvider.createAssociationRequest(brand),
                        callback,
                        null
                    )
                    logger.debug("Triggered companion device pairing")
                }
            }
        }
    }
}
