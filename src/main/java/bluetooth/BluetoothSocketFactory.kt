/*
 * Creates Bluetooth sockets to a given device, either an insecure L2CAP channel by PSM or an
 * RFCOMM socket by service UUID. Both methods log the request, return the socket without
 * connecting it, and log then rethrow any IOException, so callers must still call connect() and
 * handle failures.
 */
package bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.IOException
import java.util.UUID
import timber.log.Timber

class BluetoothSocketFactory() {

    /**
     * The insecure L2CAP channel API exists only from Android 10 (API 29), so callers must check
     * the version first.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun createL2capSocket(psm: Int, bluetoothDevice: BluetoothDevice): BluetoothSocket {
        Timber.d("EVO: createAndConnect() to psm: $psm on device $bluetoothDevice")

        try {
            return bluetoothDevice.createInsecureL2capChannel(psm)

        } catch (exception: IOException) {
            Timber.e("EVO: Could not create bluetooth socket: $exception")
            throw exception
        }
    }

    fun createRfcommSocket(sppUuid: UUID, bluetoothDevice: BluetoothDevice): BluetoothSocket {
        Timber.d("EVO: createRfCommSocket(sppUuid: $sppUuid) on device $bluetoothDevice")

        try {
            return bluetoothDevice.createRfcommSocketToServiceRecord(sppUuid)

        } catch (exception: IOException) {
            Timber.e("EVO: Could not create bluetooth socket: $exception")
            throw exception
        }
    }

}
