// Stand-in for the car SDK's listener of AR signal subscriptions: data is the service's JSON payload.
package com.sysalio.connected.sdk.remoting

import com.sysalio.cegateway.ar.IxvaVia

interface ArAdapterDataUpdateListener {
    fun onDataUpdate(subscription: String?, timeSpec: IxvaVia.ARTimespec?, data: String?)
}
