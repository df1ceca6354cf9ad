package app.carconnection2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.sysalio.headunit.EvoHeadUnit
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice

/** A Bluetooth device whose sockets reach [headUnit]: its L2CAP channel and its RFCOMM welcome. */
@Implements(BluetoothDevice::class)
class HeadUnitBluetoothDevice : ShadowBluetoothDevice() {
    @Implementation
    override fun createInsecureL2capChannel(psm: Int): BluetoothSocket =
        super.createInsecureL2capChannel(psm).also { headUnit?.serveL2cap(shadowOf(it).inputStreamFeeder, shadowOf(it).outputStreamSink) }

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
        beforeRfcomm?.invoke()
        return super.createRfcommSocketToServiceRecord(uuid).also { headUnit?.serveWelcome(shadowOf(it).inputStreamFeeder, shadowOf(it).outputStreamSink) }
    }

    companion object {
        @Volatile var headUnit: EvoHeadUnit? = null
        /** Runs as an RFCOMM socket is made, on the connecting thread: a test can hold the connect there. */
        @Volatile var beforeRfcomm: (() -> Unit)? = null
    }
}
