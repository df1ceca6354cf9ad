// Stand-in for the car SDK's launcher service, through which the phone asks an A4A head unit to start or stop car
// applications.
package com.sysalio.connected.app

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CarApplicationLauncher : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
