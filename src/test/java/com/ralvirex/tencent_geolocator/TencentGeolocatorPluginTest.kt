/*
 * Drives the tencent_geolocator channel through CameraMapsApp. Without permission, checkPermission
 * answers 0 and getLocation gets no handler reply. With fine location granted it answers 2, and
 * updates start. A pending getLocation and the stream's listener both get the first simulated fix,
 * and a fix 5 s later also streams. After stopLocation fixes are ignored, and a listen sent before
 * startLocation still gets the next fix.
 */
package com.ralvirex.tencent_geolocator

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import cameramaps.CameraMapsApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TencentGeolocatorPluginTest {
    private val channel = "tencent_geolocator"
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** A fix [seconds] after the first: the continuous updates come at most every 4 s. */
    private fun fix(lat: Double, lng: Double, seconds: Long = 0) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        // Wall time, checked as locationTime, starts at a fixed epoch and grows with the step.
        time = 1_700_000_000_000 + seconds * 1000
        // Fixes at 0, 5, 10 and 15 s are each more than 4 s after the one before, so a time gap
        // never drops one.
        elapsedRealtimeNanos = seconds * 1_000_000_000
    }

    @Test
    fun locatesAndStreamsOnceLocationIsGranted() {
        val dart = CameraMapsApp()
        assertEquals(0, dart.call(channel, "checkPermission"))
        // NOT_IMPLEMENTED means the channel replied with no handler result.
        assertSame(CameraMapsApp.NOT_IMPLEMENTED, dart.call(channel, "getLocation"))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(2, dart.call(channel, "checkPermission"))
        assertEquals(true, dart.call(channel, "isLocationServiceEnabled"))
        assertEquals(true, dart.call(channel, "startLocation"))
        // The handler is set on the stream channel before Dart listens, so the first event is
        // caught.
        val events = dart.listen("tencent_geolocator_stream")
        dart.call("tencent_geolocator_stream", "listen")
        // The reply stays pending until a fix arrives.
        val single = dart.callLater(channel, "getLocation")
        shadowOf(locationManager).simulateLocation(fix(31.23, 121.47))
        // Idling the main looper delivers both the pending reply and the stream event.
        dart.idle()

        val location = single() as Map<*, *>
        assertEquals(31.23, location["latitude"])
        assertEquals(121.47, location["longitude"])
        assertEquals(1_700_000_000_000, location["locationTime"])
        // The stream event is the same map the single request got.
        assertEquals(location, events.last())
        shadowOf(locationManager).simulateLocation(fix(31.24, 121.48, 5))
        dart.idle()
        assertEquals(31.24, (events.last() as Map<*, *>)["latitude"])

        assertEquals(true, dart.call(channel, "stopLocation"))
        shadowOf(locationManager).simulateLocation(fix(30.0, 120.0, 10))
        dart.idle()
        // After stopLocation the 30.0 fix never reaches the stream.
        assertEquals(31.24, (events.last() as Map<*, *>)["latitude"])

        // Dart may listen to the stream before it starts the updates.
        dart.call("tencent_geolocator_stream", "listen")
        assertEquals(true, dart.call(channel, "startLocation"))
        shadowOf(locationManager).simulateLocation(fix(30.1, 120.1, 15))
        dart.idle()
        assertEquals(30.1, (events.last() as Map<*, *>)["latitude"])
    }
}
