/*
 * Starts the app with the legal policies accepted and checks that both plugin channels answer
 * getPlatformVersion with "Android " followed by the device's release string.
 */
package plugin

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class SiriPluginTest {
    @Test
    fun siriAndSendToCarAnswerThePlatformVersion() {
        startAppAccepted()
        for (channel in listOf("cn_siri_plugin", "send_to_car_flutter_plugin")) {
            assertEquals("Android ${Build.VERSION.RELEASE}", Dart.invoke(channel, "getPlatformVersion"))
        }
    }
}
