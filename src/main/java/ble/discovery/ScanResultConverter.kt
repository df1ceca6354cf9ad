package ble.discovery

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

/**
 * Reads a scan result: the advertisement in its service data, and the device that sent it.
 */
class ScanResultConverter(private val parser: AdvertisementParser = AdvertisementParser()) {
    fun parseAdvertisement(data: ByteArray, serviceDataUuid: ParcelUuid): AdvertisementMessage =
        parser.parse(data, serviceDataUuid.uuid)

    fun getBluetoothDevice(scanResult: ScanResult): BluetoothDevice = scanResult.device
}
