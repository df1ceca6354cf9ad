package app.ximalaya

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import plugin.FlutterHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XimalayaPluginTest {
    private val channel = "cn_ximalya_plugin"
    private val arguments = mapOf("clientId" to "key", "clientBundleId" to "com.fenmetix", "callbackURL" to "https://example.invalid/cb")

    @Test
    fun authorizesThroughTheXimalayaAppOnlyWhenInstalled() {
        val host = FlutterHost()
        val activity = host.attachActivity()
        assertEquals(false, host.call(channel, "isAppInstalled").value)
        assertEquals("""{"authSuccess":false,"message":"ximalaya not installed"}""", host.call(channel, "startAuth", arguments).value)

        shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.ximalaya.ting.android" })
        assertEquals(true, host.call(channel, "isAppInstalled").value)
        val auth = host.call(channel, "startAuth", arguments)
        assertEquals(4096, shadowOf(activity).nextStartedActivityForResult.requestCode)
        val answer = Intent().putExtra("access_token", "t").putExtra("refresh_token", "r").putExtra("uid", "u")
            .putExtra("expires_at", 90_999L).putExtra("device_id", "d")
        host.engine.activityControlSurface.onActivityResult(4096, Activity.RESULT_OK, answer)
        host.idle()

        assertEquals("""{"authSuccess":true,"accessToken":"t","refreshToken":"r","uid":"u","expiresAt":"90","deviceId":"d"}""", auth.value)
    }
}
