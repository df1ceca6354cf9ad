package crypto

import android.app.Application
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import plugin.FlutterHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QqMusicPluginTest {
    private val channel = "cn_qq_music_plugin"

    @Test
    fun withoutTheMusicAppAuthFailsAndOpensItsWebPage() {
        val host = FlutterHost()
        host.attachActivity()
        assertEquals("Android ${Build.VERSION.RELEASE}", host.call(channel, "getPlatformVersion").value)
        assertEquals(false, host.call(channel, "isAppInstalled").value)

        assertEquals("""{"authSuccess":false,"message":"qq music not install"}""", host.call(channel, "startAuth", mapOf("openAppId" to "1")).value)
        assertEquals("https://i.y.qq.com/n2/m/", shadowOf(host.app).nextStartedActivity.dataString)
    }
}
