// Stand-in for the car SDK's car application, which runs while an A4A head unit has it started; its car data
// service reads the head unit's values.
package com.sysalio.connected

import android.content.Context
import carapp.CarAppInfo
import com.sysalio.connected.car.CarDataManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class CarApplication(
    val applicationName: String?,
    val appVersion: String?,
    val securityServicePkgName: String?,
    val securityServiceAction: String?,
    val androidContext: Context?,
    val appCompatibility: CarAppInfo.AppCompatibility?,
) : CarContext {
    private val carThread = Executors.newSingleThreadExecutor { Thread(it, "CarThread").apply { isDaemon = true } }
    private var carDataManager: CarDataManager? = null

    open fun onCreate() {}

    open fun onTerminate() {}

    /** Ends the session with the head unit, waiting up to [timeoutMs] for the car thread's work. */
    fun disconnect(timeoutMs: Int) {
        carThread.shutdown()
        carThread.awaitTermination(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        synchronized(this) { carDataManager?.destroy(); carDataManager = null }
    }

    @Synchronized
    override fun getService(name: String): Any? = when (name) {
        "CAR_DATA_SERVICE" -> carDataManager ?: CarDataManager().also { carDataManager = it }
        else -> null
    }

    override fun runOnCarThread(block: () -> Unit) {
        carThread.execute(block)
    }
}
