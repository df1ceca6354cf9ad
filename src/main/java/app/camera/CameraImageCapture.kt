/*
 * Starts the system image-capture activity so that it writes a photo into a new JPEG file in the
 * activity's files directory, then reports that photo's path through the callback. startCamera
 * creates the file and passes the camera a FileProvider content URI for it, granting read and
 * write access to each app that can handle the intent. It also keeps a file: URI for the same file
 * in photoUri. handleResult must run after startCamera: it reads photoUri, runs a media scan on
 * its path, and passes the scanned path to the callback, or null when the result is not OK.
 */
package app.camera

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.util.UUID

class CameraImageCapture(private val activity: Activity?, private val callback: (String?) -> Unit) {
    private var photoUri: Uri? = null
    /**
     * Appended to the package name; FileProvider.getUriForFile accepts it only if it matches a
     * provider authority declared for the app.
     */
    private val authority = activity?.packageName + ".camera.image_provider"

    private val cacheDir = activity?.filesDir
    private val fileHelper = CapturedFileHelper()

    private fun createTempImageFile(format: String): File {
        val imageFileName: String = UUID.randomUUID().toString()
        try {
            cacheDir?.mkdirs()
            // createTempFile puts random characters between the UUID prefix and the ".jpg" suffix,
            // so each call makes a distinct empty file.
            return File.createTempFile(imageFileName, format, cacheDir)
        } catch (e: IOException) {
            // Unchecked, so it escapes startCamera, which builds the file before its try block.
            throw RuntimeException(e)
        }
    }

    private val createJpegFile: File
        get() = createTempImageFile(".jpg")

    private fun grantUriPermissions(intent: Intent, mPhotoUri: Uri?) {
        // Every activity that matches the intent gets both read and write access, so whichever
        // camera app the user picks can write to the content URI.
        val resInfoList: MutableList<ResolveInfo> = activity!!.packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            activity.grantUriPermission(
                packageName,
                mPhotoUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    fun handleResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // The scan finishes asynchronously, so the callback runs later from the scanner's
            // completion listener rather than inside this call.
            fileHelper.scanAndNotify(photoUri, object : PathReadyListener {
                override fun onPathReady(path: String?) {
                    callback(path)
                }
            })
        } else {
            callback(null)
        }
    }

    fun startCamera(cameraFront: Boolean) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (cameraFront) {
            // Several alternative extras ask for the front camera (1 or true here, 0 or false in
            // the rear branch); a camera app honours only those it recognises.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)

            intent.putExtra("camerafacing", "front")
            intent.putExtra("previous_mode", "front")
            intent.putExtra("default_camera", "1")
            intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode")
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", false)

            intent.putExtra("camerafacing", "rear")
            intent.putExtra("previous_mode", "rear")
            intent.putExtra("default_camera", "0")
            intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode")
        }

        val file = createJpegFile

        // The file: URI holds the absolute path that handleResult later scans, while the camera
        // app receives the content URI.
        Uri.parse("file:" + file.absolutePath).also {
            photoUri = it
        }

        val uri = fileHelper.getUriForFile(authority, file)

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        grantUriPermissions(intent, uri)

        try {
            // The result comes back through the activity's onActivityResult with request code
            // 1003.
            activity?.startActivityForResult(intent, 1003)
        } catch (_: ActivityNotFoundException) {
            //No Activity found to handle Intent
            try {
                // No camera app will write to the file, so it is deleted before null is reported.
                file.delete()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
            callback(null)
        } catch (e: Exception) {
            e.printStackTrace()
            callback(null)
        }
    }

    private inner class CapturedFileHelper {
        fun scanAndNotify(uri: Uri?, listener: PathReadyListener?) {
            MediaScannerConnection.scanFile(
                activity, arrayOf(uri?.path ?: ""), null,
            ) { path, scannedUri -> notifyPathReady(listener, path, scannedUri) }
        }

        /**
         * The scanned URI is ignored; only the path reaches the listener.
         */
        fun notifyPathReady(listener: PathReadyListener?, path: String?, unused: Uri?) {
            listener?.onPathReady(path)
        }

        fun getUriForFile(authority: String, file: File): Uri {
            return FileProvider.getUriForFile(activity!!, authority, file)
        }
    }
}
