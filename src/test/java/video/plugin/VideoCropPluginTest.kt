/*
 * Calls the crop and split host methods through VideoDart and checks what comes back on
 * VideoCropFlutterApi, the files written, and the filter folders unpacked in the background. The
 * error paths use an input that does not exist. A separate test expects licence registration to
 * answer false.
 */
package video.plugin

import com.aliyun.svideosdk.crop.impl.AliyunCropCreator
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.startAppAccepted
import pigeon.CropVideoParameters
import pigeon.SplitVideoParameters

/** V2: crop and split through VideoCropHostApi, reported through VideoCropFlutterApi; the filters unpacked. */
@RunWith(RobolectricTestRunner::class)
class VideoCropPluginTest {
    private val activity = startAppAccepted().get()
    private val host = VideoDart(activity)

    /**
     * Each call passes a single Pigeon parameter object.
     */
    private fun crop(method: String, parameters: Any) = host.call("VideoCropHostApi", method, parameters)

    @Test
    fun cropAndSplitReportToFlutterAndTheFiltersAreUnpacked() {
        host.listen("VideoCropFlutterApi", "onCropProgress", "onCropComplete", "onCropError", "onSplitVideoResult")
        val input = host.video("input.mp4", 6000)
        val output = File(activity.cacheDir, "cropped.mp4").path
        // The call replies with a single null. Progress and completion arrive on the listened
        // Flutter methods instead.
        assertEquals(listOf(null), crop("cropVideo", CropVideoParameters(input, output, 1.0, 3.0, 0.0, 0.0, 720L, 720L)))
        assertEquals(listOf(listOf(100.0), listOf(100.0)), host.received("onCropProgress"))
        assertEquals(1, host.received("onCropComplete").size)
        assertTrue(File(output).isFile)

        val halves = listOf("one.mp4", "two.mp4").map { File(activity.cacheDir, it).path }
        crop("splitVideo", SplitVideoParameters(2.0, input, halves[0], halves[1]))
        // The split is expected to report true once and to write both output paths.
        assertEquals(listOf(listOf(true)), host.received("onSplitVideoResult"))
        assertTrue(halves.all { File(it).isFile })

        crop("cropVideo", CropVideoParameters(File(activity.cacheDir, "gone.mp4").path, output, 0.0, 1.0, 0.0, 0.0, 8L, 8L))
        // A missing input is reported through onCropError with the crop creator's file error code,
        // widened to Long because Dart ints are Longs.
        assertEquals(listOf(listOf(AliyunCropCreator.ERROR_FILE.toLong())), host.received("onCropError"))
        crop("splitVideo", SplitVideoParameters(2.0, File(activity.cacheDir, "gone.mp4").path, halves[0], halves[1]))
        // Splitting the missing input reports false.
        assertEquals(listOf(false), host.received("onSplitVideoResult").last())

        val filters = activity.getExternalFilesDir("cn_video_filter")!!
        val deadline = System.currentTimeMillis() + 10_000
        // Unpacking runs in the background, so the loop polls every 20 ms for up to 10 s until 28
        // entries exist. The assertion that follows makes a timeout fail.
        while (filters.list()?.size != 28 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(28, filters.list()!!.size)
        assertTrue(File(filters, "warm/config.json").readText().contains("color"))
    }

    /** V3: the SDK's licence registration, which no licence here can pass. */
    @Test
    fun registerAliSdkIsRefusedWithoutALicence() {
        assertEquals(listOf(false), host.call("BaseHostApi", "registerAliSDK"))
    }
}
