/*
 * Creates new Thread objects for a given Runnable; they are not started, so callers must call
 * start on them.
 */
package com.sysalio.connected.sdk.util

class ThreadProvider {
    fun createThread(runnable: Runnable) = Thread(runnable)
}
