package com.sysalio.connected.coex.client

import com.sysalio.connected.coex.discovery.BluetoothVehicleType

/**
 * Defines the properties of an SDK client
 */
enum class SdkClient {

    /**
     * LEGACY supports only profile 2, while MGU supports 1 and 2. For profile 1, only MGU can be
     * chosen.
     */
    LEGACY {
        override fun getSupportedBluetoothProfiles() = setOf(2)
    },
    MGU {
        override fun getSupportedBluetoothProfiles() = setOf(2, 1)
    };

    /**
     * Returns a read-only set of Bluetooth profiles supported by this SDK client.
     *
     * @return Set with supported Bluetooth profiles.
     */
    abstract fun getSupportedBluetoothProfiles(): Set<Int>

    /**
     * Returns the [BluetoothVehicleType] of this client.
     *
     * @return Vehicle type of the client.
     */
    val vehicleType: BluetoothVehicleType
        get() = when (this) {
            MGU -> BluetoothVehicleType.ID7
            LEGACY -> BluetoothVehicleType.ID4_ID5_ID6
        }
}
