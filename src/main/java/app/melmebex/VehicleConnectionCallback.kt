/*
 * Relays the answer to a vehicle connection status query to a ResultCallback directly, with no
 * continuation involved.
 */
package app.melmebex

import app.evreza.model.ResultCallback
import com.vivo.digitalkey.ccc.api.DigitalKeyCallback

/**
 * OEM 车辆连接状态查询回调
 */
internal class VehicleConnectionCallback(private val callback: ResultCallback<Boolean>) :
    DigitalKeyCallback<Boolean>() {

    override fun onResult(isConnected: Boolean?) {
        // A null status from the framework is reported as not connected.
        callback.onResult(isConnected ?: false)
    }

    override fun onError(throwable: Throwable?) {
        // The throwable is passed on unchanged, even if null.
        callback.onError(throwable)
    }
}
