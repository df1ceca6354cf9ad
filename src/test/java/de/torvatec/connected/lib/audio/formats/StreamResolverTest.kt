/*
 * Runs StreamResolver against a MockWebServer whose dispatcher answers by path. An M3U playlist
 * must resolve to its first entry that answers, as a direct stream, and an HLS master list must
 * stay a single HLS stream. A URL naming an audio file must count as direct without any request. A
 * response with an audio content type must count as a direct stream.
 */
package de.torvatec.connected.lib.audio.formats

import android.app.Application
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamResolverTest {
    private val server = MockWebServer()
    private val resolver = StreamResolver(OkHttpClient(), PlaylistParsersProvider())

    private fun serve(routes: Map<String, MockResponse>) {
        server.dispatcher = object : Dispatcher() {
            // Any path not in the map, such as /down or the relative entry, gets a 404.
            override fun dispatch(request: RecordedRequest) = routes[request.path] ?: MockResponse().setResponseCode(404)
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun m3uStartsAtItsFirstReachableEntryAndHlsStaysOneStream() {
        serve(
            mapOf(
                "/list.m3u" to MockResponse().setBody("#EXTM3U\n${server.url("/down")}\nrelative/entry\n${server.url("/up")}\n"),
                "/up" to MockResponse().setHeader("Content-Type", "audio/aac"),
                "/master.m3u8" to MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                    .setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=64000\nlow.m3u8\n")
            )
        )
        val m3u = resolver.resolveStreamsFromUrl(server.url("/list.m3u").toUrl(), true)
        assertEquals(listOf(server.url("/up").toUrl() to StreamInformation.StreamType.DIRECT), m3u.map { it.url to it.streamType })

        val hls = resolver.resolveStreamsFromUrl(server.url("/master.m3u8").toUrl(), true)
        // The master lists one variant, low.m3u8, which the server does not even serve, yet the
        // result is one HLS entry, not one per variant.
        assertEquals(listOf(StreamInformation.StreamType.HLS), hls.map { it.streamType })
    }

    @Test
    fun urlOfAnAudioFileIsDirectWithoutRequestAndAnUnknownBodyIsTakenAsStream() {
        serve(mapOf("/stream" to MockResponse().setHeader("Content-Type", "audio/mpeg").setBody("ID3")))
        assertEquals(StreamInformation.StreamType.DIRECT, resolver.resolveStreamsFromUrl(server.url("/a.mp3").toUrl(), true).single().streamType)
        // No request reached the server, so the .mp3 URL was judged by its name alone.
        assertEquals(0, server.requestCount)
        assertEquals(StreamInformation.StreamType.DIRECT, resolver.resolveStreamsFromUrl(server.url("/stream").toUrl(), true).single().streamType)
    }
}
