/*
 * Checks the OCR plugin end to end. A Dart call starts a scan activity for result, and the test
 * builds and runs that activity until it finishes. It then feeds the result back to the plugin's
 * activity and checks the recognition request that the plugin sent to a local mock server.
 */
package app.idscan

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import cameramaps.CameraMapsApp
import com.torvatec.is_ocr_plugin.controller.IDNewCardPreviewActivity
import com.torvatec.is_ocr_plugin.controller.ScanVinPreviewActivity
import io.flutter.plugin.common.FlutterException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IdScanPluginTest {
    private val server = MockWebServer()
    private val credentials = mapOf("tmpSecretId" to "AKID", "tmpSecretKey" to "key", "token" to "tok")

    @Before
    fun startServer() {
        server.start()
        // The plugin reads the server's address from this property, so it is set before each test
        // and cleared afterwards, so that no later test picks it up.
        System.setProperty("tencent.ocr.endpoint", server.url("/").toString())
    }

    @After
    fun stopServer() {
        System.clearProperty("tencent.ocr.endpoint")
        server.shutdown()
    }

    /** Runs the OCR activity that the plugin started, shown and laid out, until it finishes, then hands its result back. */
    private fun runScan(dart: CameraMapsApp, type: Class<out Activity>, requestCode: Int) {
        // Takes the next recorded start. The class and request code show that the right scan was
        // asked for.
        val started = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        assertEquals(requestCode, started.requestCode)
        val scan = Robolectric.buildActivity(type, started.intent).setup().get()
        // The scan activity finishes on its own once recognition ends. The loop runs the app's
        // work for up to 10 seconds. On a timeout the activity's result is still passed back,
        // whatever it holds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!scan.isFinishing && System.currentTimeMillis() < deadline) {
            dart.idle()
            Thread.sleep(10)
        }
        val shadow = shadowOf(scan)
        // When the activity set no result intent, an empty Intent is handed back so that the
        // plugin still receives the result code.
        shadowOf(dart.activity).receiveResult(started.intent, shadow.resultCode, shadow.resultIntent ?: Intent())
        dart.idle()
    }

    @Test
    fun idCardFrontAndVinScansAnswerTheRecognisedFields() {
        // Registers a back-facing camera 0 so that the preview activity has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val dart = CameraMapsApp()
        // The mock server answers requests in order, so this single queued response goes to the ID
        // card request.
        server.enqueue(MockResponse().setBody(
            """{"Response":{"Name":"李明","Sex":"男","Nation":"汉","Birth":"1990/1/1","Address":"上海市",""" +
                """"IdNum":"310101199001011234","Authority":"","ValidDate":"","RequestId":"r1"}}"""
        ))
        // The reply is read later through idCard(), after runScan has delivered the activity
        // result.
        val idCard = dart.callLater("plugins.flutter.io/is_ocr_plugin", "idScan", credentials + ("idCardSide" to "front"))
        runScan(dart, IDNewCardPreviewActivity::class.java, 1004)
        val request = server.takeRequest()
        assertEquals("IDCardOCR", request.getHeader("X-TC-Action"))
        assertTrue(request.body.readUtf8().contains("\"CardSide\":\"FRONT\""))
        val fields = idCard() as Map<*, *>
        assertEquals("李明", fields["name"])
        assertEquals("310101199001011234", fields["number"])
        // A front scan comes back with side "1".
        assertEquals("1", fields["idCardSide"])
        assertTrue(File(fields["image"] as String).exists())

        // This response is an error payload, and the plugin answers Dart with a FlutterException
        // whose code is expected to be "201".
        server.enqueue(MockResponse().setBody("""{"Response":{"Error":{"Code":"FailedOperation.OcrFailed","Message":"no"},"RequestId":"r2"}}"""))
        val vin = dart.callLater("plugins.flutter.io/is_ocr_plugin", "vinScan", credentials)
        runScan(dart, ScanVinPreviewActivity::class.java, 1000)
        val error = vin() as FlutterException
        assertEquals("201", error.code)
    }
}
