/*
 * Checks a remote software upgrade upload. The head unit requests a file, Dart answers the
 * chunk-data request with a path to a cache file, and the bytes are sent in chunks with progress
 * callbacks. The test then compares the reported chunk offsets and sizes with the bytes the head
 * unit stored under the transfer id.
 */
package bridge2

import com.sysalio.headunit.MguHeadUnit
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteSoftwareUpgradeUploadServiceNativeApiTest {
    private lateinit var dart: CarConnectionDart
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        dart = CarConnectionDart.startApp().second
        dart.startCarConnection()
        MguHeadUnit.connect()
    }

    @Test
    fun requestedFileIsUploadedInChunksWithProgress() {
        val api = "RsuUploadFlutterApi."
        // Seeded so each run writes the same bytes; 983,040 + 100 bytes gives one full
        // 983,040-byte chunk and a 100-byte remainder, as the chunk assertion expects.
        val content = Random(7).nextBytes(983_040 + 100)
        val file = File(app.cacheDir, "update.bin").apply { writeBytes(content) }
        dart.listen(api + "sendUploaderConnectionChanged", api + "sendWillStartUpload", api + "sendDidUploadChunk", api + "sendDidFinishUpload")
        // Each sendRequestedDataForChunk call is answered with this file's path.
        dart.listen(api + "sendRequestedDataForChunk", reply = BridgeRSUUploadFilePath(file.path))

        assertEquals(listOf(true), dart.call("RemoteSoftwareUpgradeUploadServiceNativeApi.register"))
        assertEquals(BridgeRSUUploaderConnectionEvent(true, ""), dart.await(api + "sendUploaderConnectionChanged")[0])

        // Transfer id 7 is what ties the chunks, the finish callback and the stored bytes
        // together.
        MguHeadUnit.requestRsuFile("update.bin", "hash", content.size.toLong(), 7)
        val upload = BridgeRSUUploadFile(7, "update.bin", content.size.toLong(), "hash")
        // The finish callback carries only id 7, with an empty name, size 0 and an empty hash.
        assertEquals(listOf(BridgeRSUUploadFile(7, "", 0, "")), dart.await(api + "sendDidFinishUpload"))
        val chunks = dart.received.getValue(api + "sendDidUploadChunk").map { it!![0] }
        // Offsets go 0 then 983,040, and the sizes add up to the file length of 983,140.
        assertEquals(listOf(BridgeRSUUploadChunk(upload, 0, 983_040), BridgeRSUUploadChunk(upload, 983_040, 100)), chunks)
        assertArrayEquals(content, MguHeadUnit.rsuFiles.getValue(7).toByteArray())
    }
}
