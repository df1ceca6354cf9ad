/*
 * Runs the downloader plugin end to end. A pigeon call from Dart enqueues a group of files,
 * WorkManager downloads them from a MockWebServer, and the progress, finished and foreground
 * capability updates come back over the Flutter API channels. The init block has to run before
 * startAppAccepted. It starts WorkManager through the startup provider, makes the active network
 * validated, unmetered Wi-Fi, and registers the Dart-side listeners so no early message is lost.
 * waitFor then polls the recorded messages while idling the main looper.
 */
package app.plugin2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import downloader.DownloadFileInfo
import downloader.DownloadProgressUpdate
import downloader.DownloadState
import downloader.DownloadStatus
import downloader.FileDownloadFinishedUpdate
import downloader.GeneralWidgetManager
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class DownloaderPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Bound to loopback on port 0, so each test instance gets a free port of its own.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val codec = GeneralWidgetManager.codec
    /**
     * Messages received per Flutter API method, keyed by the method name after the first dot.
     */
    private val fromDart = mutableMapOf<String, List<Any?>>()

    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val capabilities = ShadowNetworkCapabilities.newInstance()

    init {
        // What Android does at start: the manifest's startup provider initializes WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.fenmetix.androidx-startup")
        // A validated, unmetered Wi-Fi network, so the downloads are neither held nor shown as waiting.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        for (api in listOf("DownloaderServiceFlutterApi.sendDownloadProgressUpdated", "DownloaderServiceFlutterApi.sendFileDownloadFinished",
                "ForegroundCapabilityServiceFlutterApi.sendForegroundCapabilityEnabled")) {
            // For "DownloaderServiceFlutterApi.sendDownloadProgressUpdated", substringAfter('.')
            // gives the key "sendDownloadProgressUpdated".
            fromDart[api.substringAfter('.')] = Dart.messages("dev.flutter.pigeon.com.bmw.downloader.$api", codec)
        }
        startAppAccepted()
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * A pigeon reply wraps the return value as the first element of a list.
     */
    private fun call(method: String, vararg args: Any?): Any? =
        (Dart.send("dev.flutter.pigeon.com.bmw.downloader.GeneralWidgetManager.$method", args.toList(), codec) as List<*>)[0]

    /**
     * Each recorded message is an argument list; this takes its first argument, or null when the
     * message is null or empty.
     */
    private fun received(key: String) = fromDart.getValue(key).map { (it as List<*>?)?.firstOrNull() }

    /**
     * Polls for up to 30 s and idles the main looper between checks so that posted callbacks reach
     * Dart. On timeout the check fails with the key in its message. By default it waits for any
     * message at all.
     */
    private fun waitFor(key: String, until: (List<Any?>) -> Boolean = { it.isNotEmpty() }): List<Any?> {
        val end = System.currentTimeMillis() + 30_000
        while (!until(received(key))) {
            check(System.currentTimeMillis() < end) { "Dart got no $key" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return received(key)
    }

    @Test
    fun enqueuedGroupDownloadsThroughWorkManagerAndReportsToDart() {
        // 600,000 bytes repeating 0 to 255 through toByte; the declared size and the file length
        // on disk are both checked against this count.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(600_000) { it.toByte() })))
        val url = server.url("/maps/a.bin").toString()

        call("enqueueDownload", "maps", listOf(DownloadFileInfo("maps/a.bin", url, 600_000L, mapOf("Accept" to "*/*"))))

        assertEquals(FileDownloadFinishedUpdate("maps", url, 600_000, true), waitFor("sendFileDownloadFinished").single())
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "downloader/maps/a.bin")
        assertEquals(600_000, file.length())
        // The group's last state reaches Dart too, in its own message.
        val finished = DownloadProgressUpdate("maps", DownloadState.DOWNLOAD_FINISHED, 600_000)
        // Progress messages can arrive several times, so this waits until the finished state is
        // among them, not just for the first message.
        waitFor("sendDownloadProgressUpdated") { finished in it }
        val stored = call("getDownloads", "maps") as List<*>
        assertEquals(DownloadStatus(url, DownloadState.DOWNLOAD_FINISHED, "maps/a.bin", 600_000, 600_000, null, false), stored.single())
    }

    @Test
    fun missingFileFailsWithoutRetry() {
        // Only one 404 response is queued; the request count of 1 below shows the failure was not
        // retried.
        server.enqueue(MockResponse().setResponseCode(404))
        val url = server.url("/gone.bin").toString()

        call("enqueueDownload", "g", listOf(DownloadFileInfo("gone.bin", url, 10L)))

        // A failed file reports 0 bytes and a success flag of false.
        assertEquals(FileDownloadFinishedUpdate("g", url, 0, false), waitFor("sendFileDownloadFinished").single())
        assertEquals(1, server.requestCount)
    }

    @Test
    fun aclConnectedBroadcastReportsForegroundCapability() {
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))

        // The ACL broadcast yields exactly one message, whose argument is null.
        assertEquals(listOf(null), waitFor("sendForegroundCapabilityEnabled"))
    }
}
