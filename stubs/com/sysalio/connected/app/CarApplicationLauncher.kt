// Stand-in for the car SDK's launcher service, through which the phone asks an A4A head unit to start or stop car
// applications. For the head unit's base app it creates the phone app's car application, the class named in the
// service's "com.sysalio.connected.CAR_APPLICATION" meta-data.
package com.sysalio.connected.app

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import carapp.CarAppInfo
import com.sysalio.connected.CarApplication
import com.sysalio.headunit.A4aHeadUnit

class CarApplicationLauncher : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { A4aHeadUnit.onLauncherCommand(this, it) { createCarApplication(it) } }
        return START_NOT_STICKY
    }

    private fun createCarApplication(intent: Intent): CarApplication? {
        if (intent.getStringExtra("EXTRA_APPLICATION_ID") != "cdsbaseapp") return null
        val info = packageManager.getServiceInfo(ComponentName(this, CarApplicationLauncher::class.java), PackageManager.GET_META_DATA)
        val className = info.metaData?.getString("com.sysalio.connected.CAR_APPLICATION") ?: return null
        return Class.forName(className)
            .getConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Context::class.java, CarAppInfo.AppCompatibility::class.java)
            .newInstance(intent.getStringExtra("EXTRA_APPLICATION_ID"), intent.getStringExtra("EXTRA_APPLICATION_VERSION"),
                intent.getStringExtra("EXTRA_APPLICATION_PKG_NAME"), intent.getStringExtra("security_service"), applicationContext, null) as CarApplication
    }
}
