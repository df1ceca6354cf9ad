// Stand-in for the car SDK's listener of the head unit's remote software upgrade (RSU) requests.
package com.sysalio.connected.sdk.remoting.rsu

interface RsuAdapterListener {
    fun onRequestFile(fileName: String?, fileHash: String?, fileSize: Long, transferId: Int)

    fun onAbortRequestFile(transferId: Int)

    fun onPreparationFinished()

    fun onReceivedFile(transferId: Int)
}
