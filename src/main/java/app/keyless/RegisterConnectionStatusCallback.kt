package app.keyless

import com.google.android.gms.dck.DigitalKeyCallback
import evreza.EvreZaData
import kotlin.coroutines.Continuation

/**
 * Callback wrapper for connection status registration.
 */
class RegisterConnectionStatusCallback(
    private val provider: GmsVehicleConnectionProvider,
    private val keyData: EvreZaData,
    private val continuation: Continuation<Boolean>
) : DigitalKeyCallback<Any?>
