// Stand-in for the car SDK's adapter of the head unit's remote software upgrade (RSU) service: the phone registers as
// the upgrade source; the head unit then requests files and receives them in chunks.
package com.sysalio.connected.sdk.remoting.rsu

import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.internal.remoting.rsu.RsuServiceException
import com.sysalio.headunit.MguHeadUnit
import java.util.concurrent.CopyOnWriteArraySet

class RsuAdapter internal constructor(private val connection: CarConnection) {
    internal val listeners = CopyOnWriteArraySet<RsuAdapterListener>()

    fun registerRsuAdapterListener(listener: RsuAdapterListener?) {
        listener?.let(listeners::add)
    }

    fun unregisterRsuAdapterListener(listener: RsuAdapterListener?) {
        listener?.let(listeners::remove)
    }

    fun registerSourceSync() {
        if (!MguHeadUnit.registerRsuSource(this)) throw RsuServiceException(RsuServiceException.Reason.ANOTHER_SOURCE_ACTIVE)
    }

    fun unregisterSourceSync() {
        MguHeadUnit.unregisterRsuSource(this)
    }

    /** Sends a chunk of a file that the head unit requested, at its offset in the file. */
    fun uploadChunk(transferId: Int, offset: Long, data: ByteArray) = MguHeadUnit.receiveRsuChunk(transferId, offset, data)
}
