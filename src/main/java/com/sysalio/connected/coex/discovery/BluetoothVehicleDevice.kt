/*
 * Extension flags group BluetoothVehicleType values into vehicle families, and the device-level
 * flags delegate to them. On top of these flags, the file decides whether a device has a client,
 * which SPP UUID to use and whether the protocol extension applies.
 */
package com.sysalio.connected.coex.discovery

import com.sysalio.connected.coex.discovery.BluetoothVehicleType.*
import java.util.UUID

import timber.log.Timber

val BluetoothVehicleDevice.isIdcEvo: Boolean get() = vehicleType.isIdcEvo

val BluetoothVehicleDevice.isIdc: Boolean get() = vehicleType.isIdc

val BluetoothVehicleDevice.isMgu: Boolean get() = vehicleType.isMgu

val BluetoothVehicleDevice.isMgu22Pu2407: Boolean get() = vehicleType.isMgu22Pu2407

val BluetoothVehicleDevice.isLegacy: Boolean get() = vehicleType.isLegacy

val BluetoothVehicleType.isIdc: Boolean get() = this == IDC_BMW || this == IDC_MINI

val BluetoothVehicleType.isIdcEvo: Boolean get() = this == IDC_EVO_BMW || this == IDC_EVO_MINI

val BluetoothVehicleType.isLegacy: Boolean get() = this == ID4_ID5_ID6

/**
 * ID8_PU_2407 is not part of this group and has its own flag.
 */
val BluetoothVehicleType.isMgu: Boolean get() = this == ID7 || this == ID8

val BluetoothVehicleType.isMgu22Pu2407: Boolean get() = this == ID8_PU_2407

/**
 * A null device gives a null type, which falls into the first branch with UNKNOWN and
 * UNKNOWN_VEHICLE. Each return false leaves the whole function from inside let, and every other
 * type counts as known.
 */
fun BluetoothVehicleDevice?.hasKnownSdkClient(): Boolean = this?.vehicleType.let {
    when (it) {
        null,
        UNKNOWN,
        UNKNOWN_VEHICLE -> {
            Timber.d("Device ($this) is not known so far").let { return false }
        }
        NOT_A_VEHICLE -> {
            Timber.d("Device ($this) is not a supported vehicle").let { return false }
        }
        else -> {
            Timber.d("Device ($this) has a known client")
            true // we've a client for the specified ID deviceType
        }
    }
}

/**
 * Only the four IDC types get a dedicated UUID; every other type, unknown ones included, uses the
 * standard SPP UUID.
 */
fun BluetoothVehicleDevice.sppUuid(): UUID = when (vehicleType) {
    IDC_BMW -> BluetoothVehicleController.IDC_BMW_UUID
    IDC_MINI -> BluetoothVehicleController.IDC_MINI_UUID
    IDC_EVO_BMW -> BluetoothVehicleController.IDC_EVO_BMW_UUID
    IDC_EVO_MINI -> BluetoothVehicleController.IDC_EVO_MINI_UUID
    else -> BluetoothVehicleController.STANDARD_SPP_UUID
}

/**
 * True for IDC_BMW, IDC_MINI and ID8_PU_2407; the IDC_EVO types give false.
 */
fun BluetoothVehicleDevice.supportsProtocolExtension(): Boolean = isIdc || isMgu22Pu2407
