/*
 * Calls the photo wall method channel through a CameraMapsApp harness. A video pick launches
 * VideoRecordActivity and answers the recorded path, and a photo pick launches the system camera
 * with an output uri from the app's file provider. Each launched activity's result is handed back
 * to the harness activity through Robolectric shadows. A cancelled capture answers null, and a
 * successful one is passed to the media scanner from the app's files directory.
 */
package app.photowall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import cameramaps.CameraMapsApp
import com.example.cn_photo_wall.camera.VideoRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CnPhotoWallPluginTest {
    private val channel = "plugins.flutter.io/cn_photo_wall"

    @Test
    fun picksAVideoFromTheRecorderOrAPhotoThroughTheFileProvider() {
        val dart = CameraMapsApp()
        assertEquals(true, dart.call(channel, "isAndroidTiramisuOrLater"))

        // callLater returns a reader for the answer that arrives later; maxDuration is sent as the
        // string "8" but reaches the recorder intent as the int 8.
        val video = dart.callLater(channel, "pickImageOrVideo", mapOf("isTakeImage" to false, "maxDuration" to "8", "cameraDirection" to "1"))
        val started = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(VideoRecordActivity::class.java.name, started.intent.component!!.className)
        assertEquals(8, started.intent.getIntExtra("maxDuration", 0))
        val recorder = Robolectric.buildActivity(VideoRecordActivity::class.java, started.intent).setup().get()
        // Pressing submit finishes the recorder with RESULT_OK; that result code, with an intent
        // carrying the path extra, is then passed back to the harness by hand.
        recorder.findViewById<android.view.View>(com.fenmetix.R.id.cpw_tv_submit)!!.performClick()
        val result = shadowOf(recorder)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val recorded = Intent().putExtra("path", "/data/movies/VID_1.mp4")
        shadowOf(dart.activity).receiveResult(started.intent, result.resultCode, recorded)
        assertEquals("/data/movies/VID_1.mp4", video())

        val photo = dart.callLater(channel, "pickImageOrVideo", mapOf("isTakeImage" to true, "cameraDirection" to 1))
        val camera = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The cameraDirection of 1 reaches the capture intent as the camera facing extra.
        assertEquals(1, camera.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0))
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.fenmetix.camera.image_provider", output.authority)
        shadowOf(dart.activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        // The cancelled result is handled on the main looper, so idle lets it run before the
        // answer is read.
        dart.idle()
        assertNull(photo())

        dart.callLater(channel, "pickImageOrVideo", mapOf("isTakeImage" to true))
        val taken = shadowOf(dart.activity).nextStartedActivityForResult
        shadowOf(dart.activity).receiveResult(taken.intent, Activity.RESULT_OK, null)
        // A RESULT_OK capture with no data still yields exactly one scanned path, and that path's
        // parent is filesDir.
        val scanned = ShadowMediaScannerConnection.getSavedPaths().single()
        assertEquals(dart.activity.filesDir.absolutePath, File(scanned).parent)
    }
}
