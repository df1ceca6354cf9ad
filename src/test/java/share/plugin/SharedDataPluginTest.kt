/*
 * Checks the shared-text plugin: the launching share is kept as the initial text, later shares go
 * to a listening Dart stream and become the latest text, and reset clears the latest.
 */
package share.plugin

import android.content.Intent
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class SharedDataPluginTest {
    private fun share(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    @Test
    fun sharedTextReachesDart() {
        val app = startAppAccepted(share("first"))
        val events = mutableListOf<Any?>()
        // Stands in for Dart's stream listener, decoding each event envelope.
        Dart.engine.dartExecutor.setDartMessageHandler("shared_data/events-text") { message, _ -> events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) }
        Dart.invoke("shared_data/events-text", "listen", "text")

        // The launching share is not replayed to the stream; only this one arrives.
        app.newIntent(share("second"))

        assertEquals(listOf("second"), events)
        assertEquals("first", Dart.invoke("shared_data/messages", "getInitialText"))
        assertEquals("second", Dart.invoke("shared_data/messages", "getLatestText"))
        Dart.invoke("shared_data/messages", "reset")
        assertNull(Dart.invoke("shared_data/messages", "getLatestText"))
    }
}
