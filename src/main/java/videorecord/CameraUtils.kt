package videorecord

import android.content.Context
import android.hardware.Camera
import android.os.Environment
import java.io.File

/** Camera choice, preview sizes and video files of the recording screen. */
object CameraUtils {

    /** The first camera facing the wanted way; 0 when none does. */
    fun getCameraId(isFront: Boolean): Int {
        val wanted = if (isFront) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == wanted) return id
        }
        return 0
    }

    /**
     * The supported preview size whose shape is nearest the screen's, the larger on a tie, in
     * portrait order: (short side, long side). Without sizes, the screen's own size.
     */
    fun getPreviewSize(context: Context, sizes: List<Camera.Size>?): Pair<Int, Int> {
        val metrics = context.resources.displayMetrics
        val screenShort = minOf(metrics.widthPixels, metrics.heightPixels)
        val screenLong = maxOf(metrics.widthPixels, metrics.heightPixels)
        if (sizes.isNullOrEmpty()) return Pair(screenShort, screenLong)
        val screenRatio = screenLong.toDouble() / screenShort
        val best = sizes.minWith(
            compareBy<Camera.Size> { Math.abs(maxOf(it.width, it.height).toDouble() / minOf(it.width, it.height) - screenRatio) }
                .thenByDescending { it.width * it.height }
        )
        return Pair(minOf(best.width, best.height), maxOf(best.width, best.height))
    }

    /** The preview scaled to the screen's width, keeping its shape. */
    fun getDisplaySize(context: Context, previewSize: Pair<Int, Int>): Pair<Int, Int> {
        val width = context.resources.displayMetrics.widthPixels
        return Pair(width, width * previewSize.second / previewSize.first)
    }

    /** A new file for a recording, among the app's movies. */
    fun getVideoPath(context: Context): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, "VID_" + System.currentTimeMillis() + ".mp4").absolutePath
    }

    fun deleteFile(path: String?) {
        if (path != null) File(path).delete()
    }
}
