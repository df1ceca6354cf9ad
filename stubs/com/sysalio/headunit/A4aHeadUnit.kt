// Stand-in for the car's Android-for-Android (A4A) head unit, a device: it is attached and detached as an accessory,
// starts and stops the phone's car applications on the launcher's commands, and holds the car data that they read
// and watch; tests play the car through it.
package com.sysalio.headunit

import android.content.Context
import android.content.Intent
import com.jakewharton.rxrelay3.PublishRelay
import com.sysalio.connected.CarApplication
import com.sysalio.connected.car.BaseCarDataValue
import com.sysalio.connected.car.CarDataManager
import com.sysalio.connected.car.data.VehicleVin
import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

object A4aHeadUnit {
    var brand = "BMW"
    var host = "localhost"
    var port = 4004
    var hmiVersion = "ID6"

    /** The properties the head unit offers, in the order of their numeric types. */
    val properties = CopyOnWriteArrayList(listOf("vehicle.VIN"))
    val carData = ConcurrentHashMap<String, BaseCarDataValue>(mapOf("vehicle.VIN" to VehicleVin("WBA00000000000001")))
    /** Alexa on the head unit: the directives it announces, and what the phone asks it to show or switch to. */
    val alexaDirectives: PublishRelay<DirectivePayloadId> = PublishRelay.create()
    val alexaRequests = CopyOnWriteArrayList<String>()
    internal val dataManagers = CopyOnWriteArraySet<CarDataManager>()
    private val runningApps = ConcurrentHashMap<String, CarApplication>()

    /** A property changes in the car: every car application watching it hears of it. */
    fun setValue(name: String, value: BaseCarDataValue) {
        if (name !in properties) properties.add(name)
        carData[name] = value
        dataManagers.forEach { it.onValueChanged(name, value) }
    }

    /** The head unit is plugged in: the phone hears of the accessory. */
    fun attach(context: Context) = context.sendBroadcast(
        Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED").setPackage(context.packageName)
            .putExtra("EXTRA_BRAND", brand).putExtra("EXTRA_HOST", host).putExtra("EXTRA_PORT", port).putExtra("EXTRA_INSTANCE_ID", 1)
    )

    fun detach(context: Context) {
        runningApps.keys.toList().forEach { stopApplication(context, it, context.packageName) }
        context.sendBroadcast(Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED").setPackage(context.packageName))
    }

    /** The launcher's command: the head unit starts or stops the named car application of the phone app. */
    internal fun onLauncherCommand(context: Context, intent: Intent, carApplication: () -> CarApplication?) {
        val applicationId = intent.getStringExtra("EXTRA_APPLICATION_ID") ?: return
        val packageName = intent.getStringExtra("EXTRA_APPLICATION_PKG_NAME") ?: context.packageName
        when (intent.getStringExtra("EXTRA_COMMAND")) {
            "start" -> {
                if (!runningApps.containsKey(applicationId)) carApplication()?.let { runningApps[applicationId] = it; it.onCreate() }
                context.sendBroadcast(Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED").setPackage(context.packageName)
                    .putExtra("EXTRA_APPLICATION_ID", applicationId).putExtra("EXTRA_APPLICATION_PKG_NAME", packageName)
                    .putExtra("EXTRA_HMI_VERSION_INFO", hmiVersion))
            }
            "stop" -> stopApplication(context, applicationId, packageName)
        }
    }

    private fun stopApplication(context: Context, applicationId: String, packageName: String) {
        runningApps.remove(applicationId)?.onTerminate()
        context.sendBroadcast(Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED").setPackage(context.packageName)
            .putExtra("EXTRA_APPLICATION_ID", applicationId).putExtra("EXTRA_APPLICATION_PKG_NAME", packageName))
    }
}
