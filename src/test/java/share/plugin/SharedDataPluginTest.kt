package share.plugin

import android.app.Application
import android.content.Intent
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import plugin.FlutterHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedDataPluginTest {
    private fun share(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    @Test
    fun sharedTextReachesDart() {
        val host = FlutterHost()
        host.attachActivity(share("first"))
        val events = mutableListOf<Any?>()
        host.dart.setDartMessageHandler("shared_data/events-text") { message, _ -> events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) }
        host.call("shared_data/events-text", "listen", "text")

        host.engine.activityControlSurface.onNewIntent(share("second"))

        assertEquals(listOf("second"), events)
        assertEquals("first", host.call("shared_data/messages", "getInitialText").value)
        assertEquals("second", host.call("shared_data/messages", "getLatestText").value)
        host.call("shared_data/messages", "reset")
        assertNull(host.call("shared_data/messages", "getLatestText").value)
    }
}
