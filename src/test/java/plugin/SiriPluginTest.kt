package plugin

import android.app.Application
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SiriPluginTest {
    @Test
    fun siriAndSendToCarAnswerThePlatformVersion() {
        val host = FlutterHost()
        for (channel in listOf("cn_siri_plugin", "send_to_car_flutter_plugin")) {
            assertEquals("Android ${Build.VERSION.RELEASE}", host.call(channel, "getPlatformVersion").value)
        }
    }
}
