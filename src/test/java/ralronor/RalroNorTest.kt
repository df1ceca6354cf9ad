/*
 * Checks the push plugin: a launch payload is held until Dart reports the client id, and a locale
 * change on an OPPO phone leaves five notification channels.
 */
package ralronor

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.getui.getuiflut.GetuiflutPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class RalroNorTest {
    private val channel = "cn.push.bmw"

    @Test
    fun payloadWaitsForTheClientIdAndChannelsFollowTheLocale() {
        // The transmitted list is static, so it is cleared to start fresh.
        GetuiflutPlugin.transmittedMessages.clear()
        val app = startAppAccepted(Intent().putExtra("payload", "p1")).get().application
        // parseIntentUri returns the payload extra of the intent encoded in the URI, without
        // transmitting it.
        assertEquals("p2", Dart.invoke(channel, "parseIntentUri", Intent().putExtra("payload", "p2").toUri(Intent.URI_INTENT_SCHEME)))
        assertEquals(emptyList<Any>(), GetuiflutPlugin.transmittedMessages)

        // Only now is the launch payload p1 passed on.
        assertNull(Dart.invoke(channel, "onClientIdReady"))
        assertEquals(listOf(mapOf("payload" to "p1")), GetuiflutPlugin.transmittedMessages)

        ShadowBuild.setManufacturer("OPPO")
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels
        assertEquals((1..5).map { "push_channel_$it" }, channels.map { it.id }.sorted())
    }
}
