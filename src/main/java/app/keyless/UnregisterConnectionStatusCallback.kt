package app.keyless

import com.google.android.gms.dck.DigitalKeyCallback
import evreza.EvreZaData
import kotlin.coroutines.Continuation

/**
 * Callback wrapper for connection status unregistration.
 */
class UnregisterConnectionStatusCallback(
    private val provider: GmsVehicleConnectionProvider,
    private val keyData: EvreZaData,
    private val continuation: Continuation<Unit>
) : DigitalKeyCallback<Boolean>
