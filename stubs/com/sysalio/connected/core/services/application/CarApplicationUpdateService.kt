// Stand-in for the car SDK's service that updates car applications on request of the head unit: no update is offered.
package com.sysalio.connected.core.services.application

import android.content.Context
import android.content.Intent

object CarApplicationUpdateService {
    fun enqueueWork(context: Context, intent: Intent) {}
}
