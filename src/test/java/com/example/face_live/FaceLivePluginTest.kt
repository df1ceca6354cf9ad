/*
 * Checks the face_live channel's openFaceService through CameraMapsApp. With a front camera and
 * all arguments it answers the order number. Without "sign" it fails with code "903". With the
 * front camera feature turned off it fails with "41002".
 */
package com.example.face_live

import android.content.pm.PackageManager
import cameramaps.CameraMapsApp
import io.flutter.plugin.common.FlutterException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceLivePluginTest {
    private val args = mapOf(
        "webankAppId" to "IDA0001", "sdkLicense" to "licence", "orderNo" to "order-42", "userId" to "user-1",
        "faceId" to "face-7", "nonce" to "n0nce", "sign" to "5F3A"
    )

    @Test
    fun faceCheckAnswersTheOrderOrTheSdkError() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
        val dart = CameraMapsApp()
        assertEquals("order-42", dart.call("face_live", "openFaceService", args))

        // The map minus "sign" keeps every other argument the same.
        val missingSign = dart.call("face_live", "openFaceService", args - "sign") as FlutterException
        assertEquals("903", missingSign.code)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false)
        val noCamera = dart.call("face_live", "openFaceService", args) as FlutterException
        assertEquals("41002", noCamera.code)
    }
}
