package com.torvatec.alexaincar.flutterplugin

import android.app.Application
import com.torvatec.alexaincar.flutterplugin.bridge.AnalyticsEvent
import com.torvatec.alexaincar.flutterplugin.bridge.AnalyticsEventType
import com.torvatec.alexaincar.flutterplugin.bridge.AvsAudioItem
import com.torvatec.alexaincar.flutterplugin.bridge.AvsAudioMetadata
import com.torvatec.alexaincar.flutterplugin.bridge.AvsDirectiveMessage
import com.torvatec.alexaincar.flutterplugin.bridge.AvsDirectiveResponse
import com.torvatec.alexaincar.flutterplugin.bridge.AvsDirectiveResult
import com.torvatec.alexaincar.flutterplugin.bridge.AvsPayloadId
import com.torvatec.alexaincar.flutterplugin.bridge.AvsPlayerEvent
import de.torvatec.connected.lib.audio.models.PlayerState
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlexaInCarJobsTest {
    private lateinit var host: AlexaTestHost

    private fun play(url: String) = AvsDirectiveResponse(
        avsDirectiveResult = AvsDirectiveResult(
            listOf(
                AvsDirectiveMessage("RenderPlayerInfo", metadata = AvsAudioMetadata("item1", title = "Song", providerName = "Radio One")),
                AvsDirectiveMessage("Play", "REPLACE_ALL", AvsAudioItem("item1", "token1", url, 0L))
            )
        )
    )

    private val noDirectives = AvsDirectiveResponse(avsDirectiveResult = AvsDirectiveResult(emptyList()))

    private fun start(routes: Map<String, MockResponse>, streamPath: String = "/song.mp3") {
        host = AlexaTestHost(routes) { method, _ ->
            when (method) {
                "AvsClientBridgeBase.getPayload" -> play(host.url(streamPath))
                "AvsClientBridgeBase.sendPlayerEvent", "AvsClientBridgeBase.sendControllerEvent" -> noDirectives
                else -> null
            }
        }.start()
    }

    private fun announce(payloadId: String) =
        host.plugin.headUnit.receive("directiveId", """{"id":"$payloadId","locale":"de_DE"}""")

    @After
    fun tearDown() = host.stop()

    @Test
    fun al1_carDirectiveIsFetchedThroughFlutterPrefetchedOnceAndPlayed() {
        start(mapOf("/song.mp3" to AlexaTestHost.mp3()))
        host.plugin.headUnit.receive("prepare-id", """{"id":"p1"}""")
        announce("p1")
        val player = host.player()
        host.await("playback") { player.currentState == PlayerState.PLAYING }

        assertTrue("/song.mp3" in host.requests)
        assertEquals(listOf("p1"), host.calls("AvsClientBridgeBase.getPayload").map { (it as AvsPayloadId).payloadId })
        val audioInfo = host.plugin.headUnit.sentMessages.filter { it.first == "show-audio-info" }.blockingFirst().second
        assertTrue(audioInfo, audioInfo.contains("\"name\":\"Radio One\""))
    }

    @Test
    fun al2_playbackEventsGoToAvsAndAnalyticsToFlutter() {
        start(mapOf("/song.mp3" to AlexaTestHost.mp3()))
        announce("p2")
        host.await("PlaybackStarted") {
            host.calls("AvsClientBridgeBase.sendPlayerEvent").any { (it as AvsPlayerEvent).name == "PlaybackStarted" }
        }
        val started = host.calls("AvsClientBridgeBase.sendPlayerEvent").map { it as AvsPlayerEvent }.first { it.name == "PlaybackStarted" }
        assertEquals("token1", started.token)
        host.await("the analytics event") {
            host.calls("AlexaInCarAnalyticsServiceBridge.sendEvent").any {
                (it as AnalyticsEvent).type == AnalyticsEventType.STREAMINGAVSEVENTSUCCESS && it.parameters["event"] == "PlaybackStarted"
            }
        }
    }
}
