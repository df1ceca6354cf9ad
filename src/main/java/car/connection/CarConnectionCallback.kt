/*
 * Receives connection state changes and the mapped results of consent and Wi-Fi credential
 * exchange requests.
 */
package car.connection

import app.carconnection3.ErrorCode
import app.carconnection3.ResultCode

interface CarConnectionCallback {
    fun onConnected()

    fun onDisconnected()

    fun onUserConsentResult(result: ResultCode)

    fun onWifiCredentialsExchangeResult(result: ErrorCode)
}
