package com.torvatec.downloader.services

/**
 * Bluetooth ACL connections as BluetoothBroadcastReceiver reports them, to the listeners added here.
 */
interface BluetoothActivity {
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener : AclConnectionListener
}
