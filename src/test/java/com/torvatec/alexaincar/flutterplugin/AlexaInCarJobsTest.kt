/*
 * Drives the plugin end to end under Robolectric: an AlexaTestHost answers the Dart bridge methods
 * and serves streams and prompts from a local server, while a head-unit fake receives payload ids.
 * Each test calls start with its server routes, then announce to deliver a payload id, then waits
 * with host.await for playback or for an expected call. Assertions read what reached Dart, the
 * server, the head unit and Android services. host is lateinit, so start must run before any
 * helper or tearDown uses it; tearDown stops the host so plugins detach between tests.
 */
package com.torvatec.alexaincar.flutterplugin

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import bridge2.CarConnectionDart
import com.sysalio.headunit.A4aHeadUnit
import com.sysalio.headunit.MguHeadUnit
import com.torvatec.alexaincar.flutterplugin.bridge.AlexaInCarVehicleJsonInfo
import com.torvatec.alexaincar.flutterplugin.bridge.AnalyticsEvent
import com.torvatec.alexaincar.flutterplugin.bridge.AnalyticsEventType
import com.torvatec.alexaincar.flutterplugin.bridge.AvsAudioItem
import com.torvatec.alexaincar.flutterplugin.bridge.AvsAudioMetadata
import com.torvatec.alexaincar.flutterplugin.bridge.AvsControllerEvent
import com.torvatec.alexaincar.flutterplugin.bridge.AvsDirectiveMessage
import com.torvatec.alexaincar.flutterplugin.bridge.AvsDirectiveResponse
import com.torvatec.alexaincar.flutterplugin.bridge.AvsDirectiveResult
import com.torvatec.alexaincar.flutterplugin.bridge.AvsPayloadId
import com.torvatec.alexaincar.flutterplugin.bridge.AvsPlayerEvent
import com.torvatec.alexaincar.flutterplugin.bridge.AvsSettingsResponse
import com.torvatec.alexaincar.flutterplugin.bridge.AvsSettingsResult
import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.services.AudioPlayerNotificationManager
import de.torvatec.connected.lib.audio.services.PlayerService
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class AlexaInCarJobsTest {
    private lateinit var host: AlexaTestHost

    /**
     * The directive reply Dart gives for every payload: player metadata naming the provider, then
     * a REPLACE_ALL play of url with token "token1" from offset 0. Later assertions look for both
     * values.
     */
    private fun play(url: String) = AvsDirectiveResponse(
        avsDirectiveResult = AvsDirectiveResult(
            listOf(
                AvsDirectiveMessage("RenderPlayerInfo", metadata = AvsAudioMetadata("item1", title = "Song", providerName = "Radio One")),
                AvsDirectiveMessage("Play", "REPLACE_ALL", AvsAudioItem("item1", "token1", url, 0L))
            )
        )
    )

    /**
     * The reply to player and controller events: no further directives.
     */
    private val noDirectives = AvsDirectiveResponse(avsDirectiveResult = AvsDirectiveResult(emptyList()))

    /** Starts the app, Dart accepting the legal policies; Dart's side plays the stream at streamPath for every payload. */
    private fun start(streamPath: String = "/song.mp3", routes: (AlexaTestHost) -> Map<String, MockResponse>) {
        // The lambda reads host only when the plugin calls Dart, which happens after this
        // assignment. Methods it does not match answer null.
        host = AlexaTestHost { method, _ ->
            when (method) {
                "AvsClientBridgeBase.getPayload" -> play(host.url(streamPath))
                "AvsClientBridgeBase.getSettings" -> AvsSettingsResponse(settings = AvsSettingsResult(host.url("/prompts.zip")))
                "AvsClientBridgeBase.sendPlayerEvent", "AvsClientBridgeBase.sendControllerEvent" -> noDirectives
                else -> null
            }
        }
        // Routes are built after host exists because a route may need host.url, which carries the
        // server's port, as the playlist test does.
        host.routes.putAll(routes(host))
        // The app starts only once the handlers and routes are in place, because the plugin asks
        // Dart as it attaches.
        startAppAccepted()
    }

    /**
     * The head unit announces the payload until it is fetched: the directive handler listens on an IO
     * thread, which may not be subscribed yet. An id announced again is not fetched again.
     */
    private fun announce(payloadId: String, key: String = "directiveId") = host.await("the payload fetched") {
        // Sent again on each await round, about every 100 ms of looper time, until getPayload has
        // been called at least once.
        host.plugin.headUnit.receive(key, """{"id":"$payloadId","locale":"de_DE"}""")
        host.calls("AvsClientBridgeBase.getPayload").isNotEmpty()
    }

    /** What was sent to the head unit so far under the key. */
    private fun sent(key: String): List<String> = mutableListOf<String>().also { sent ->
        host.plugin.headUnit.sentMessages.subscribe { if (it.first == key) sent.add(it.second) }.dispose()
    }

    /**
     * Returns the loaded player once it reports PLAYING.
     */
    private fun playing() = host.player().also { player ->
        host.await("playback") { player.currentState == PlayerState.PLAYING }
    }

    @After
    fun tearDown() = host.stop()

    @Test
    fun al1_carDirectiveIsFetchedThroughFlutterPrefetchedOnceAndPlayed() {
        start { mapOf("/song.mp3" to AlexaTestHost.mp3()) }
        // The prepare-id announcement fetches p1 ahead of time; the later directiveId for the same
        // id must not fetch again, so getPayload is called exactly once.
        announce("p1", "prepare-id")
        host.plugin.headUnit.receive("directiveId", """{"id":"p1"}""")
        playing()

        assertTrue("/song.mp3" in host.requests)
        assertEquals(listOf("p1"), host.calls("AvsClientBridgeBase.getPayload").map { (it as AvsPayloadId).payloadId })
        // The first show-audio-info message carries the provider name from the metadata in play.
        val audioInfo = sent("show-audio-info").first()
        assertTrue(audioInfo, audioInfo.contains(""""name":"Radio One""""))
    }

    @Test
    fun al2_playbackEventsGoToAvsAndAnalyticsToFlutter() {
        start { mapOf("/song.mp3" to AlexaTestHost.mp3()) }
        announce("p2")
        // The event goes to Dart asynchronously after playback starts, so it is awaited rather
        // than asserted at once.
        host.await("PlaybackStarted") {
            host.calls("AvsClientBridgeBase.sendPlayerEvent").any { (it as AvsPlayerEvent).name == "PlaybackStarted" }
        }
        val started = host.calls("AvsClientBridgeBase.sendPlayerEvent").map { it as AvsPlayerEvent }.first { it.name == "PlaybackStarted" }
        // The token is the one from the Play directive.
        assertEquals("token1", started.token)
        host.await("the analytics event") {
            host.calls("AlexaInCarAnalyticsServiceBridge.sendEvent").any {
                (it as AnalyticsEvent).type == AnalyticsEventType.STREAMINGAVSEVENTSUCCESS && it.parameters["event"] == "PlaybackStarted"
            }
        }
    }

    @Test
    fun al3_radioPlaylistIsResolvedOverHttpToItsFirstReachableStream() {
        start("/radio.pls") {
            // A PLS playlist with two entries: /gone has no route and gets a 404, and /live serves
            // audio.
            val pls = "[playlist]\nFile1=${it.url("/gone")}\nFile2=${it.url("/live")}\nNumberOfEntries=2\n"
            mapOf("/radio.pls" to MockResponse().setHeader("Content-Type", "audio/x-scpls").setBody(pls), "/live" to AlexaTestHost.mp3())
        }
        announce("p3")
        playing()
        // The playlist, the failed /gone and then /live twice, in exactly this order; the prompts
        // fetch is left out of the comparison.
        assertEquals(listOf("/radio.pls", "/gone", "/live", "/live"), host.requests.filter { it != "/prompts.zip" })
    }

    @Test
    fun al4_errorPromptsAreDownloadedAndTheLocalesPromptPlaysWhenPlaybackFails() {
        // An in-memory zip holding two 16-byte entries under prompts/, one for each locale.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                for (locale in listOf("en_US", "de_DE")) {
                    zip.putNextEntry(ZipEntry("prompts/alexa_error_$locale.mp3"))
                    zip.write(ByteArray(16))
                }
            }
        }.toByteArray()
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // The song route serves text, so playback of the stream fails.
        start { mapOf("/prompts.zip" to MockResponse().setBody(Buffer().write(zip)), "/song.mp3" to MockResponse().setBody("no audio")) }
        // Prompts are stored under filesDir/errorRecordings without the zip's prompts/ folder.
        val prompt = File(host.context.filesDir, "errorRecordings/alexa_error_de_DE.mp3")
        host.await("the prompts") { prompt.exists() }
        // The shadow player can only play a source with registered media info: here 500 ms long,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prompt.absolutePath), ShadowMediaPlayer.MediaInfo(500, 0))

        // The announce helper sends locale de_DE, which selects the de_DE prompt.
        announce("p4")
        host.await("the prompt played") { players.any { it.dataSource == DataSource.toDataSource(prompt.absolutePath) } }
        assertTrue(sent("switchAudioSource").first().contains("true"))
        assertTrue(host.calls("AlexaInCarAnalyticsServiceBridge.sendEvent").any { (it as AnalyticsEvent).type == AnalyticsEventType.STREAMINGPLAYBACKERROR })
    }

    @Test
    fun al5_volumeWarningsGoToTheCarPlaySwitchesToBluetoothAndNoisyPauses() {
        // With BLUETOOTH_CONNECT granted, the adapter name "Phone" can be read and shows up in the
        // warning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.name = "Phone"
        val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Music volume starts at 6; the first check expects the plugin to raise it above 6 rather
        // than send a warning.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        start { mapOf("/song.mp3" to AlexaTestHost.mp3()) }
        announce("p5")
        val player = playing()
        assertEquals("""{"useStreamingAudioSource":true}""", sent("switchAudioSource").first())
        host.await("the volume raised instead of a first warning") { audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 6 }

        // Dropping the volume to 2 and broadcasting the change makes the plugin read the volume
        // again and send VOLUME_VERY_LOW.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        host.context.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
        host.await("the very low volume warning") { sent("bt-volume").any { it.contains("VOLUME_VERY_LOW") } }
        assertEquals("""{"deviceName":"Phone","volume":"VOLUME_VERY_LOW"}""", sent("bt-volume").last())

        // The becoming-noisy broadcast must pause the player.
        host.context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        host.await("the pause") { player.currentState == PlayerState.PAUSED }
    }

    @Test
    fun al6_foregroundServiceShowsTheNotificationWhoseNextGoesToAvs() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start { mapOf("/song.mp3" to AlexaTestHost.mp3()) }
        announce("p6")
        playing()
        // Robolectric records the service start without running it, so the service is built by
        // hand from that same intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(PlayerService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(PlayerService::class.java, started).create().get()
        // The service goes to the foreground with notification id 1411, which the next check
        // reads.
        assertEquals(1411, shadowOf(service).lastForegroundNotificationId)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        host.await("the notification with next") {
            notifications.getNotification(1411)?.actions?.map { it.title.toString() }?.contains("Next") == true
        }

        // setPackage restricts the broadcast to the app's own package.
        host.context.sendBroadcast(Intent(AudioPlayerNotificationManager.ACTION_CUSTOM_NEXT).setPackage(host.context.packageName))
        host.await("NextCommandIssued") {
            host.calls("AvsClientBridgeBase.sendControllerEvent").any { (it as AvsControllerEvent).name == "NextCommandIssued" }
        }
        // Exactly one receiver in the package handles media buttons.
        val receivers = host.context.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(host.context.packageName), 0)
        assertEquals(listOf("de.torvatec.connected.lib.audio.player.MediaButtonReceiver"), receivers.map { it.activityInfo.name })
    }

    /** AL1 and AL5 on an A4A car: its head unit's directive is played, and the switch to Bluetooth and the warning go to its head unit. */
    @Test
    fun al1_al5_anA4aCarSpeaksThroughItsHeadUnitsAlexaServices() {
        // BLUETOOTH_SCAN is granted here as well as BLUETOOTH_CONNECT.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.name = "Phone"
        val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        start { mapOf("/song.mp3" to AlexaTestHost.mp3()) }
        // The car connection starts on the same Dart engine, and the brand is set before the head
        // unit attaches.
        val car = CarConnectionDart(Dart.engine).apply { startCarConnection() }
        A4aHeadUnit.brand = "MINI"
        A4aHeadUnit.attach(app)
        try {
            // Repeats the directive until it is fetched, as announce does for the plugin's own
            // head unit.
            car.runServicesUntil {
                A4aHeadUnit.alexaDirectives.accept(DirectivePayloadId("a1", null, false))
                host.calls("AvsClientBridgeBase.getPayload").isNotEmpty()
            }
            playing()
            host.await("the volume raised instead of a first warning") { audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 6 }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
            host.context.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
            host.await("the very low volume warning") { "very-low-volume Phone" in A4aHeadUnit.alexaRequests }

            assertEquals(listOf("a1"), host.calls("AvsClientBridgeBase.getPayload").map { (it as AvsPayloadId).payloadId })
            // The A4A head unit gets the Bluetooth switch first and then the warning, and nothing
            // goes over the plugin's own head-unit keys.
            assertEquals(listOf("switch-to-bluetooth", "very-low-volume Phone"), A4aHeadUnit.alexaRequests)
            assertEquals(emptyList<String>(), sent("bt-volume") + sent("switchAudioSource"))
        } finally {
            // Detaches even when an assertion above fails.
            A4aHeadUnit.detach(app)
        }
    }

    @Test
    fun al7_vehicleAndAccountInfoOverMguOapJson() {
        // The vin is set before start and changed after it; account-info still reports the first
        // one, so the vin is read once, at start.
        MguHeadUnit.vin = "WBA0AL7TEST000007"
        start { emptyMap() }
        MguHeadUnit.vin = "WBA00000000000001"
        // receive returns true for a key that the head unit handles.
        assertTrue(host.plugin.headUnit.receive("account-get", "{}"))
        assertEquals(
            """{"gcid":"","vin":"WBA0AL7TEST000007","mobileClientUserAgent":"","deviceName":"","mapping":"MAPPED"}""",
            sent("account-info").first()
        )
        // The head unit's language message reaches Dart unchanged as vehicle JSON.
        host.plugin.headUnit.receive("hu-language", """{"language":"de-DE"}""")
        host.await("the vehicle JSON in Flutter") {
            host.calls("AlexaInCarVehicleJsonInfoServiceBridge.sendVehicleJsonInfo") == listOf(AlexaInCarVehicleJsonInfo("""{"language":"de-DE"}"""))
        }
    }

    /**
     * Read from Robolectric on each access.
     */
    private val app: Application get() = org.robolectric.RuntimeEnvironment.getApplication()
}
