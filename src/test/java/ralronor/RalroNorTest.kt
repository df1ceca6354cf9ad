package ralronor

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import com.getui.getuiflut.GetuiflutPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import plugin.FlutterHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RalroNorTest {
    private val channel = "cn.push.bmw"

    @Test
    fun payloadWaitsForTheClientIdAndChannelsFollowTheLocale() {
        GetuiflutPlugin.transmittedMessages.clear()
        val host = FlutterHost()
        host.attachActivity(Intent().putExtra("payload", "p1"))
        assertEquals("p2", host.call(channel, "parseIntentUri", Intent().putExtra("payload", "p2").toUri(Intent.URI_INTENT_SCHEME)).value)
        assertEquals(emptyList<Any>(), GetuiflutPlugin.transmittedMessages)

        assertEquals(true, host.call(channel, "onClientIdReady").replied)
        assertEquals(listOf(mapOf("payload" to "p1")), GetuiflutPlugin.transmittedMessages)

        ShadowBuild.setManufacturer("OPPO")
        host.app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        host.idle()
        val channels = host.app.getSystemService(NotificationManager::class.java)!!.notificationChannels
        assertEquals((1..5).map { "push_channel_$it" }, channels.map { it.id }.sorted())
    }
}
