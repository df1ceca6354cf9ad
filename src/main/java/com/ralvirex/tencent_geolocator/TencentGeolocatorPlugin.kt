/*
 * Bridges a Flutter app to the Tencent location SDK on Android: a method channel answers
 * permission and service checks and starts, stops or requests single locations, while an event
 * channel streams continuous fixes. The Tencent manager is created lazily by initLocator, only
 * after the activity lifecycle has reported resume and location permission is granted, and it is
 * given a device ID kept as a file name in the external cache. One inner listener receives every
 * fix from both kinds of request. It pushes the fix to the event sink while listening is set, and
 * answers every queued one-shot result with that same fix.
 */
package com.ralvirex.tencent_geolocator

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.util.LinkedList
import java.util.UUID

/** TencentGeolocatorPlugin */
class TencentGeolocatorPlugin: FlutterPlugin, MethodCallHandler , EventChannel.StreamHandler , DefaultLifecycleObserver , ActivityAware{

  private lateinit var methodChannel : MethodChannel
  private lateinit var eventChannel : EventChannel
  private lateinit var context : Context

  private var locationManager : TencentLocationManager? = null
  private var eventSink : EventChannel.EventSink? = null
  private var locationRequest : TencentLocationRequest? = null
  private var singleLocationRequest: TencentLocationRequest? = null
  private var listening : Boolean = false
  private lateinit var lifecycle: Lifecycle
  private var resumed : Boolean = false
  /**
   * Results of getLocation calls still waiting for a fix, answered and removed together by the
   * listener in the order they arrived.
   */
  private val pendingResults = LinkedList<Result>()

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    this.context = flutterPluginBinding.applicationContext
    methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "tencent_geolocator")
    eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "tencent_geolocator_stream")
    methodChannel.setMethodCallHandler(this)
    eventChannel.setStreamHandler(this)
    // resumed is still false here because the lifecycle observer is only added in
    // onAttachedToActivity, so the manager is normally created later, on the first call that needs
    // it.
    initLocator()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
    listening = false
    // Removing the shared listener here stops both continuous and pending one-shot updates.
    locationManager?.removeUpdates(locationListener)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    val hiddenLifecycleReference: HiddenLifecycleReference = binding.lifecycle as HiddenLifecycleReference
    lifecycle = hiddenLifecycleReference.lifecycle
    // Observing the activity lifecycle feeds onResume and onPause, which keep the resumed flag
    // that gates initLocator.
    lifecycle.addObserver(this)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // A config change removes the observer, and onReattachedToActivityForConfigChanges adds it
    // again on the new lifecycle.
    onDetachedFromActivity()
  }

  override fun onDetachedFromActivity() {
    lifecycle.removeObserver(this)
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)
    resumed = true
  }

  override fun onPause(owner: LifecycleOwner) {
    super.onPause(owner)
    resumed = false
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // If initLocator fails for these calls (not resumed, or no permission), the caller gets
    // notImplemented rather than an error.
    val needLocatorMethod = listOf("startLocation","getLocation","stopLocation")
    val method = call.method
    if (method in needLocatorMethod){
      if (!initLocator()){
        result.notImplemented()
        return
      }
    }
    when (method) {
      "checkPermission" -> {
        result.success(getPermissionStatus())
      }
      "stopLocation" -> {
        listening = false
        locationManager?.removeUpdates(null)
        result.success(true)
      }
      "isLocationServiceEnabled" -> {
        result.success(isLocationServiceEnabled())
      }
      "startLocation" -> {
        listening = true
        locationManager?.requestLocationUpdates(locationRequest, locationListener)
        result.success(true)
      }
      "getLocation" -> {
        // The result is not answered here but queued. If two getLocation calls arrive before a
        // fix, each sends its own request and both results get the first fix.
        locationManager?.requestSingleFreshLocation(singleLocationRequest, locationListener, Looper.getMainLooper())
        pendingResults.add(result)
      }
      else -> result.notImplemented()
    }
  }

  /**
   * Clearing listening stops the listener pushing to the sink; the stored sink itself is kept.
   */
  override fun onCancel(arguments: Any?) {
    listening = false
    locationManager?.removeUpdates(null)
  }

  /**
   * Only stores the sink and sets the flag; SDK updates begin only when startLocation is called.
   */
  override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
      listening = true
      this.eventSink = eventSink

  }

  /*
  以下是辅助方法
   */
  private inner class LocationListener : TencentLocationListener {
    /**
     * A null location returns early, so queued results stay pending until a later callback. An
     * error of 0 is treated as success; any other value is sent with its reason to the stream and
     * to every pending result.
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
      if (location == null){
        return
      }
      val locationMap = location.toLocationMap()
      if (listening) {
        if (error == 0){
          eventSink?.success(locationMap)
        }else{
          eventSink?.error(error.toString(),reason,reason)
        }
      }
      // Drains the whole queue, so every waiting getLocation caller receives this one fix or
      // error.
      while (pendingResults.size > 0){
        if (error == 0){
          pendingResults.poll()?.success(locationMap)
        }else{
          pendingResults.poll()?.error(error.toString(),reason,reason)
        }
      }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }
  }
  /**
   * One instance serves continuous updates, single requests and removeUpdates, so one-shot fixes
   * also reach the stream while listening.
   */
  private val locationListener = LocationListener()

  private fun isLocationServiceEnabled(): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    val isGpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    val isNetworkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
    return isGpsEnabled || isNetworkEnabled
  }

  /**
   * Returns 0 when neither coarse nor fine permission is granted; otherwise 3 below API 29 and 2
   * from API 29 on. For example, only coarse granted on API 30 gives 2.
   */
  private fun getPermissionStatus(): Int {
    val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    var allPermissionsGranted = -1
    for (permission in permissions) {
      val currentPermissionStatus = ContextCompat.checkSelfPermission(context, permission)
      if (currentPermissionStatus == PackageManager.PERMISSION_GRANTED) {
        allPermissionsGranted = PackageManager.PERMISSION_GRANTED
      }
    }

    if (allPermissionsGranted == -1) {
      // no permissions granted
      return 0
    }
    else if (Build.VERSION.SDK_INT < 29) {
      return 3
    }

    return 2
  }
  private fun TencentLocation.toLocationMap(): Map<String,Any?>{
    return mapOf(
      "longitude" to this.longitude,
      "latitude" to this.latitude,
      "altitude" to this.altitude,
      "bearing" to this.bearing,
      "speed" to this.speed,
      "accuracy" to this.accuracy,
      "locationType" to this.indoorLocationType,
      "locationTime" to this.time,
      "cityCode" to this.cityCode,
      "country" to this.nation,
      "province" to this.province,
      "city" to this.city,
      "street" to this.street,
    )
  }

  /**
   * Returns the name of the first entry starting with "geolocator-", with that text removed, so
   * "geolocator-abc" yields "abc"; returns null if the folder is missing or has no such entry.
   */
  private fun findGeolocatorId(localPath:File) : String?{
    val localFile = if (localPath.exists())localPath else null
    localFile?.listFiles()?.forEach { itFile ->
      if (itFile.name.startsWith("geolocator-")){
        return itFile.name.replace("geolocator-","")
      }
    }
    return null
  }

  private fun initLocator() : Boolean{
    // Returns false before the activity has resumed and true once a manager exists, so the SDK
    // setup below runs at most once.
    if (!resumed){
        return false
    }
    if (locationManager != null){
        return true
    }
    if (hasLocationPermission()){
      // Privacy agreement is set to true before the manager instance is fetched.
      TencentLocationManager.setUserAgreePrivacy(true)
      val manager = TencentLocationManager.getInstance(context)
      // 获取设备ID
      val localPath = context.externalCacheDir
      val localFile = File(localPath,"locator")
      // Reusing the stored ID keeps the same device ID across launches; a new random UUID is
      // created and saved only when none is found.
      var localId = findGeolocatorId(localFile)
      if (localId == null){
        localId = UUID.randomUUID().toString()
        createIdFile(localFile,localId)
      }
      manager.setDeviceID(context,localId)
      locationManager = manager
      // 初始化定位参数
      locationRequest = TencentLocationRequest.create()
      // Continuous updates are spaced 4000 ms apart; the single request sets no interval but
      // otherwise matches these settings.
      locationRequest?.interval = 4000
      locationRequest?.requestLevel = 3
      locationRequest?.isAllowGPS = true
      locationRequest?.isAllowDirection = false

      singleLocationRequest = TencentLocationRequest.create()
      singleLocationRequest?.requestLevel = 3
      singleLocationRequest?.isAllowGPS = true
      singleLocationRequest?.isAllowDirection = false
      return true
    }
    return false
  }

  private fun hasLocationPermission() : Boolean{
    // Both 2 and 3 from getPermissionStatus count as permission.
    return getPermissionStatus() > 1
  }

  private fun createIdFile(localPath: File,localId: String){
    // Deleting first removes a plain file or empty folder at this path so it can be made a
    // directory; then an empty marker file is created whose name carries the ID.
    localPath.delete()
    if (!localPath.exists()){
      localPath.mkdirs()
    }
    File(localPath,"geolocator-" + localId).createNewFile()
  }
}
