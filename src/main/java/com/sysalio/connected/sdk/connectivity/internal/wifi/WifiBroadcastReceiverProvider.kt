/*
 * Exposes one shared WifiBroadcastReceiverImpl through its companion object.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi

class WifiBroadcastReceiverProvider {

    companion object {

        val wifiBroadcastReceiver: WifiBroadcastReceiver = WifiBroadcastReceiverImpl()
    }
}
