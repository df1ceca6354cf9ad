/*
 * Defines a callback invoked when an ACL connection has been established.
 */
package com.torvatec.downloader.services

interface AclConnectionListener {
    fun onAclConnected()
}
