package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.time.Duration
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.network.WidgetBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Dart
import testing.startAppAccepted
import unnamed.ActivationStatus
import unnamed.AppVehicleType
import unnamed.ArmState
import unnamed.Brand
import unnamed.Capabilities
import unnamed.CustomMessageCodec
import unnamed.ChargingMethod
import unnamed.ChargingState
import unnamed.ClimateControlState
import unnamed.ClimateState
import unnamed.DistanceUnit2
import unnamed.DoorLockState
import unnamed.ElectricChargingState
import unnamed.FuelUnit
import unnamed.MappingInfo
import unnamed.MappingStatus2
import unnamed.PbAppConfig
import unnamed.PbDistance
import unnamed.PbDoorsState
import unnamed.PowertrainType
import unnamed.ReaderType
import unnamed.Region
import unnamed.RemoteCommand2
import unnamed.RemoteServiceCapability
import unnamed.RoofState
import unnamed.RoofType
import unnamed.SourceType
import unnamed.VehicleAttributes
import unnamed.VehicleData
import unnamed.VehicleRoofState
import unnamed.VehicleState
import unnamed.VehicleTheme
import unnamed.WindowsState

/** The phone's home screen and Dart's side of HostWidgetService, for the widget job tests. */
object HomeScreen {
    val app get() = RuntimeEnvironment.getApplication()
    val widgets: AppWidgetManager get() = AppWidgetManager.getInstance(app)
    private var lastId = 0

    /** What Android does at start: the manifest's startup provider initializes WorkManager. */
    fun startWorkManager(): WorkManager {
        if (!WorkManager.isInitialized()) Robolectric.setupContentProvider(InitializationProvider::class.java, "com.fenmetix.androidx-startup")
        return WorkManager.getInstance(app)
    }

    /** Dart has signed in, started the app and cached the car of [brand] in [state]: then a widget of [receiver] is placed. */
    fun placeOverCachedCar(backend: WidgetBackend, receiver: Class<*>, brand: Brand, state: VehicleState): Int {
        backend.secure("id_token", "ID-1")
        startWorkManager()
        startAppAccepted()
        toWidgets("updateAppConfig", appConfig(brand))
        toWidgets("updateVehicleData", vehicleData(brand))
        toWidgets("updateVehicleState", state)
        return place(receiver)
    }

    /** Places a widget of [receiver]: the launcher binds an id and Android sends the receiver APPWIDGET_UPDATE. */
    fun place(receiver: Class<*>): Int {
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(app, receiver) }
        val id = ++lastId
        shadowOf(widgets).addBoundWidget(id, info)
        // The launcher lays the widget out at a size (dp): here the largest design size, the overview's 345 × 329.
        widgets.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 345)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 345)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 329)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 329)
        })
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /**
     * Android hands an explicit broadcast to its component alone; Robolectric hands it to every receiver of the
     * action, so the intent goes straight to the registered instance of [intent]'s component.
     */
    fun broadcast(intent: Intent) {
        val receiver = shadowOf(app).registeredReceivers.first { it.broadcastReceiver.javaClass.name == intent.component!!.className }.broadcastReceiver
        receiver.pendingResult = BroadcastReceiver.PendingResult(0, null, null, 2, false, false, null, 0, 0)
        receiver.onReceive(app, intent)
    }

    /** Runs the main looper with its clock moving on (Glance's session and the view models wait on it there) until [done] holds. */
    fun idleUntil(done: () -> Boolean) = Dart.idleUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** Whether the launcher has drawn the widget [id] (Glance sent it RemoteViews). */
    fun drawn(id: Int) = shadowOf(widgets).getViewFor(id) != null

    /** The texts that the widget [id] shows, once the launcher has drawn it. */
    fun texts(id: Int): List<String> = shadowOf(widgets).getViewFor(id)?.let { texts(it) }.orEmpty()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** HostWidgetService's and HostWatchService's codec as Dart's side has it: Dart sends every int (enum raw values too) as a 64-bit Long. */
    val codec = object : CustomMessageCodec() {
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) = super.writeValue(stream, if (value is Int) value.toLong() else value)
    }

    /** Sends [method] of HostWidgetService as Dart does; returns Pigeon's reply list. */
    fun toWidgets(method: String, vararg args: Any?): List<*> =
        // The bridge sets its handlers up in a coroutine on the main thread: let it run first.
        Dart.idleUntil { true }.let { Dart.send("dev.flutter.pigeon.native-extension-flutter-plugin.HostWidgetService.$method", args.toList(), codec) as List<*> }

    fun appConfig(brand: Brand) = PbAppConfig(brand, VehicleTheme(), DistanceUnit2.KILOMETERS, FuelUnit.LITERS, Region.CHINA)

    fun vehicleData(brand: Brand, vin: String = "WBA11AA00T0000001") = VehicleData(
        vin, emptyList(), "", listOf(RemoteServiceCapability(RemoteCommand2.LOCK)),
        VehicleAttributes("2025-01-01T10:00:00Z", if (brand == Brand.BMW) "i4" else "Cooper SE", 2024, null, brand,
            PowertrainType.ELECTRIC, ReaderType.ATM2, SourceType.MGU, "MGU_22"),
        MappingInfo(true, false, MappingStatus2.CONFIRMED, true), AppVehicleType.CONNECTED, Capabilities(true, false),
    )

    /** A locked, closed, electric car at 80 %, not charging, with [checkControlMessages] messages. */
    fun vehicleState(checkControlMessages: Long = 0, charging: Boolean = false) = VehicleState(
        "2025-01-01T10:00:00Z", "2025-01-01T10:00:00Z", PbDistance(300, 186), PbDistance(12000, 7456),
        PbDoorsState(RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED,
            RoofState.CLOSED, DoorLockState.LOCKED),
        WindowsState(RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED, RoofState.CLOSED),
        VehicleRoofState(RoofState.CLOSED, RoofType.NOT_SET), ActivationStatus.OK, 0, checkControlMessages, 0, false, false, false, true,
        null,
        ElectricChargingState(80, if (charging) 45 else null, PbDistance(300, 186), charging, ChargingMethod.CONDUCTIVE,
            if (charging) ChargingState.CHARGING else ChargingState.NOT_CHARGING, 100),
        ClimateControlState(ClimateState.INACTIVE, null), ArmState.NOT_ARMED,
    )
}
