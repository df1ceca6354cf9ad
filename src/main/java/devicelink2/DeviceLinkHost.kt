/*
 * Per-host registry of apps and their connections over one device link; onMessage routes keyed
 * messages by their leading type letter.
 */
package devicelink2

interface DeviceLinkHost {
    /**
     * The implementation throws if an app with the same name is already registered.
     */
    fun registerApp(app: RegisteredApp)

    fun unregisterApp(app: RegisteredApp): Boolean

    fun hasRegisteredApps(): Boolean

    fun disconnect()

    fun onMessage(data: ByteArray, key: String)

    fun onDeviceLinkConnected(deviceLink: DeviceLink)

    fun onDisconnected()

    fun setListener(listener: AppConnectionListener?)

    val hostName: String
}
