/*
 * Lets callers subscribe to car connection callbacks and trigger user consent or Wi-Fi credential
 * exchange requests.
 */
package car.connection

interface CarConnectionController {
    fun registerListener(listener: CarConnectionCallback)
    fun unregisterListener(listener: CarConnectionCallback)
    fun triggerUserConsentRequest(vin: String?, deviceName: String?, cancelRequest: Boolean, clientType: String)
    fun triggerWifiCredentialsExchangeRequest()
}
