/*
 * Defines a callback for changes in whether the network is restricted.
 */
package com.torvatec.downloader.services

interface NetworkRestrictionListener {
    fun onNetworkRestrictionChanged(restricted: Boolean)
}
