/*
 * Checks the plugin's method channel as Dart calls it. Without the other app installed,
 * isAppInstalled is false and startAuth answers a JSON failure at once. After the package is
 * installed, startAuth starts an activity for result, and the extras of an OK result come back as
 * JSON. startAuth is sent with invokeLater there because its reply follows the activity result,
 * and auth() reads it afterwards.
 */
package app.ximalaya

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class XimalayaPluginTest {
    private val channel = "cn_ximalya_plugin"
    private val arguments = mapOf("clientId" to "key", "clientBundleId" to "com.fenmetix", "callbackURL" to "https://example.invalid/cb")

    @Test
    fun authorizesThroughTheXimalayaAppOnlyWhenInstalled() {
        val activity = startAppAccepted().get()
        assertEquals(false, Dart.invoke(channel, "isAppInstalled"))
        assertEquals("""{"authSuccess":false,"message":"ximalaya not installed"}""", Dart.invoke(channel, "startAuth", arguments))

        // Registering the package in the shadow package manager is what makes the next
        // isAppInstalled call answer true.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.ximalaya.ting.android" })
        assertEquals(true, Dart.invoke(channel, "isAppInstalled"))
        val auth = Dart.invokeLater(channel, "startAuth", arguments)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The test pins the request code 4096 used to start the authorization activity.
        assertEquals(4096, started.requestCode)
        val answer = Intent().putExtra("access_token", "t").putExtra("refresh_token", "r").putExtra("uid", "u")
            .putExtra("expires_at", 90_999L).putExtra("device_id", "d")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, answer)

        // expires_at 90_999 is expected back as "90", which matches 90_999 divided by 1000 with
        // the remainder dropped. The other extras pass through unchanged under camelCase keys.
        assertEquals("""{"authSuccess":true,"accessToken":"t","refreshToken":"r","uid":"u","expiresAt":"90","deviceId":"d"}""", auth())
    }
}
