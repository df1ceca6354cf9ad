/*
 * Picks a remote keyless entry manager from device checks and wires it into a session listener.
 * createRemoteKeylessEntryManager prefers the GMS manager, then the CN one, and otherwise falls
 * back to an empty handler. createRemoteKeylessEntry combines a manager with a vehicle connection
 * status provider and a passthrough client. Both of those default to sibling factories that use
 * the same isUnsupported, then isNewerAndroid branch order.
 */
package dorrodor

import android.content.Context
import app.keyless.GmsRemoteKeylessEntryManager as KeylessEntryManager
import app.keyless.GmsRemoteKeylessEntryActionPerformer as RkeActionPerformer
import dalrivo.EmptyEvreZaHandler
import dalrivo.KeylessEntrySessionListener
import syrivan.DeviceManufacturer
import syrivan.EvreZaApi
import syrivan.KeyOperations
import syrivan.ListenerAwareActionPerformer
import syrivan.RemoteKeylessEntryManager
import io.flutter.plugin.common.BinaryMessenger
import remotekey.action.RemoteKeylessEntryManager as CnRemoteKeylessEntryManager
import remotekey.action.RemoteKeylessActionPerformer

internal object RemoteKeylessEntryFactory {

    private val logger = DorroDorLogs.getLogger()

    fun createRemoteKeylessEntryManager(context: Context): RemoteKeylessEntryManager {
        // Branch order matters here because isUnsupported() is tested first, so a device that
        // passes both checks still gets the GMS manager.
        return if (DeviceManufacturer.isUnsupported()) {
            logger.debug("RemoteKeylessEntry: Using GMS implementation of the Remote keyless entry service")
            KeylessEntryManager(context = context, actionPerformer = RkeActionPerformer(context))
        } else if (DeviceManufacturer.isNewerAndroid()) {
            logger.debug("RemoteKeylessEntry: Using CN implementation of the Remote keyless entry service")
            CnRemoteKeylessEntryManager(context = context, actionPerformer = RemoteKeylessActionPerformer(context))
        } else {
            logger.debug("RemoteKeylessEntry: Remote keyless entry is not supported.")
            // The fallback is a new EmptyEvreZaHandler on each call, not null.
            EmptyEvreZaHandler()
        }
    }

    /**
     * Default arguments are evaluated on every call that omits them, so each such call asks the
     * other factories for a status provider and a passthrough client again.
     */
    fun createRemoteKeylessEntry(context: Context,
                                 messenger: BinaryMessenger,
                                 remoteKeylessEntryManager: RemoteKeylessEntryManager,
                                 vehicleConnectionStatusProvider: EvreZaApi = VehicleConnectionStatusFactory.createVehicleConnectionStatusProvider(context),
                                 passthroughDataClient: KeyOperations = ParkingClientFactory.createParkingClient(context)): ListenerAwareActionPerformer {
        // The manager passed in is used as given, and this method never creates one itself.
        return KeylessEntrySessionListener(
            messenger = messenger,
            rkeManager = remoteKeylessEntryManager,
            vehicleConnectionStatus = vehicleConnectionStatusProvider,
            passthroughDataClient = passthroughDataClient
        )
    }
}
