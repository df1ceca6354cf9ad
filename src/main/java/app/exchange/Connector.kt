/*
 * Declares how a ChatChannel is obtained for a host, port and credentials, and that doing so may
 * fail with key or algorithm errors.
 */
package app.exchange

import app.quarozo.AccessCredentials
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

interface Connector {

    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun connect(host: String, port: Int, accessCredentials: AccessCredentials, logIncomingMessages: Boolean): ChatChannel
}
