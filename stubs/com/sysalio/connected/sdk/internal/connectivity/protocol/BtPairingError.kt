// Stand-in for the car SDK's Bluetooth pairing errors.
package com.sysalio.connected.sdk.internal.connectivity.protocol

enum class BtPairingError { PAIRING_FAILED, ANDROID_VERSION_INVALID, BT_ADAPTER_DISABLED }
