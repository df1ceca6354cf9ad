// Stand-in for the car SDK's intent-filter wrapper.
package com.sysalio.connected.sdk.util

import android.content.IntentFilter

class IntentFilterWrapper(val intentFilter: IntentFilter) {
    fun addAction(action: String) = intentFilter.addAction(action)

    fun setPriority(priority: Int) = intentFilter.setPriority(priority)
}
