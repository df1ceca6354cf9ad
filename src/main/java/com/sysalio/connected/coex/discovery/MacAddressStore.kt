/*
 * Suspending contract for saving, looking up and removing vehicles by MAC address.
 */
package com.sysalio.connected.coex.discovery

interface MacAddressStore {
    suspend fun delete(macAddress: String)
    suspend fun deleteAll()
    suspend fun getDevice(macAddress: String): BluetoothVehicleDevice?
    suspend fun save(device: BluetoothVehicleDevice)
}
