// Stand-in for the car SDK's context of a car application: the head unit's services and its car thread.
package com.sysalio.connected

interface CarContext {
    fun getService(name: String): Any?

    fun runOnCarThread(block: () -> Unit)
}
