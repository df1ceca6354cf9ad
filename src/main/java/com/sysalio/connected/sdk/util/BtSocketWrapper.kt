/*
 * Wraps a BluetoothSocket so that every close, connect and property read runs inside guardForward,
 * which is inherited from BtBaseWrapper. The three getters also pass a second argument: null for
 * the streams and false for isConnected.
 */
package com.sysalio.connected.sdk.util

import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class BtSocketWrapper(private val bluetoothSocket: BluetoothSocket) : BtBaseWrapper() {
    @Throws(IOException::class)
    fun close() {
        guardForward { bluetoothSocket.close() }
    }

    @Throws(IOException::class)
    fun connect() {
        guardForward { bluetoothSocket.connect() }
    }

    fun getInputStream(): InputStream? = guardForward({ bluetoothSocket.inputStream }, null)

    fun getOutputStream(): OutputStream? = guardForward({ bluetoothSocket.outputStream }, null)

    fun isConnected(): Boolean? = guardForward({ bluetoothSocket.isConnected }, false)
}
