/*
 * Bridges a Flutter method channel to Android's document pickers. It can pick a file and return
 * its bytes, save bytes or an existing file to a location the user chooses, and merge PDFs. Each
 * picker call stores its pending MethodChannel.Result in a field and launches an activity. The
 * reply is sent later from onActivityResult or onRequestPermissionsResult, matched by request
 * code. _setup must supply an activity binding before picker calls, because the permission checks
 * and toasts dereference it with !!. _allowedTypes, set by selectFileWithType, decides which
 * permissions are requested, the picker's MIME filter and the type check after a pick.
 */
package plugin.filesystem

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

class FileSystemAccessPlugin(
    private val context: Context,
    private val binaryMessenger: BinaryMessenger
) : MethodChannel.MethodCallHandler {

    /**
     * Null until _setup and again after teardown; picker launches use ?. and are skipped without
     * it, while permission paths use !!.
     */
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Pending reply for selectFileWithType, answered with the file bytes or null.
     */
    private var _result: MethodChannel.Result? = null
    /**
     * Source file for saveFileToNative, built from its filePath argument; it is read before the
     * passed bytes are considered.
     */
    private var downloadFile: Uri? = null

    /**
     * Pending reply for saveFileToNative, answered with "success", "failure", "cancel" or
     * "unknown".
     */
    private var _saveResult: MethodChannel.Result? = null
    private var _downloadFileByte: ByteArray? = null

    /**
     * MIME types produced by toMimeTypes; for example ["pdf"] becomes ["application/pdf"]. Null
     * when the call sent no list.
     */
    private var _allowedTypes: Array<String>? = null

    /**
     * The Dart side must use this same channel name to reach this handler.
     */
    private val channel = MethodChannel(binaryMessenger, "plugins.flutter.io/cn_file_system_access_plugin")

    init {
        // Registration happens at construction, so calls can arrive before _setup has provided an
        // activity.
        channel.setMethodCallHandler(this)
    }

    fun _setup(activityBinding: ActivityPluginBinding) {
        this.activityBinding = activityBinding
    }

    fun _dispose() {
        this._teardownLifeCycleListener()
    }

    /**
     * Acts only on request code 123, which requestFilePermission uses. It rechecks the permission
     * and then either opens the picker or replies null with a denial toast. Returns true for every
     * request code.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        if (requestCode == 123) {
            // On API 33 and above the media permissions are checked, chosen from _allowedTypes as
            // in _mediaPermissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (_hasMediaPermissions()) {
                    _openFilePicker()
                } else {
                    _showPermissionDenied()
                }
            } else {
                if (_hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    _openFilePicker()
                } else {
                    _showPermissionDenied()
                }
            }
        }
        return true
    }

    /**
     * Returns true after replying for the save request and for picker results that carry data. A
     * picker result without data or without types still replies null but returns false.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            1001 -> {
                val uri = data?.data
                // A cancelled pick arrives with null data and replies null; a null _allowedTypes
                // also leads here.
                if (null != data && null != uri && null != _allowedTypes) {
                    // The whole file is read into memory; any failure to open or read it replies
                    // null.
                    val fileBytes = try {
                        val inputStream = activityBinding?.activity?.contentResolver?.openInputStream(uri)
                        inputStream?.use { it.readBytes() }
                    } catch (e: Exception) {
                        _result?.success(null)
                        return true
                    }
                    var filePath: String? = null
                    // file: URIs carry the path directly, while other schemes go through
                    // FileUriUtils.getPath. If no path results, the URI string is type-checked
                    // instead.
                    if ("file".equals(uri.scheme, ignoreCase = true)) {
                        filePath = uri.path
                    } else {
                        filePath = FileUriUtils.getPath(activityBinding!!.activity, uri)
                    }
                    // The extension check runs only when neither FileUriUtils exemption applies.
                    // For example, a path ending in .docx passes when word types are allowed.
                    if (!FileUriUtils.isTypeCheckExempt(uri) && !FileUriUtils.isProviderTypeCheckExempt(uri) && !PluginUtils.isFileOfType(_allowedTypes, if (null != filePath) filePath else uri.toString())) {
                        // A PDF-only filter gets its own message instead of the generic one.
                        if (null != _allowedTypes && _allowedTypes!!.size == 1 && _allowedTypes!!.first() == "application/pdf") {
                            PluginUtils.showToast(activityBinding!!.activity, activityBinding!!.activity.resources.getString(R.string.only_pdf_supported))
                        } else {
                            PluginUtils.showToast(activityBinding!!.activity, activityBinding!!.activity.resources.getString(R.string.unsupported_file_type))
                        }
                        // On a type mismatch the toast is shown and null is replied before returning.
                        _result?.success(null)
                        return true
                    }
                    _result?.success(fileBytes)
                    return true
                } else {
                    _result?.success(null)
                }
            }
            123 -> {
                // Under this request code the picker opens only above API 29 and only when legacy
                // external storage is in effect.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        _openFilePicker()
                    }
                }
            }
            12153 -> {
                // data.data is the document URI the user created through ACTION_CREATE_DOCUMENT.
                if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                    try {
                        // The file path takes priority over the passed bytes.
                        var inputStream: InputStream? = if (downloadFile != null) {
                            context.contentResolver.openInputStream(downloadFile!!)
                        } else {
                            null
                        }
                        // Fall back to the passed bytes when the file could not be opened
                        if (inputStream == null && _downloadFileByte != null) {
                            inputStream = ByteArrayInputStream(_downloadFileByte)
                        }
                        if (inputStream == null) {
                            _saveResult?.success("failure")
                            return true
                        }

                        // Copies in bufSize chunks until read returns -1. use closes both streams
                        // even on error, and any exception replies "failure".
                        inputStream.use { input ->
                            context.contentResolver.openOutputStream(data.data!!)!!.use { out ->
                                val buf = ByteArray(bufSize)
                                var len: Int
                                while (input.read(buf).also { len = it } > 0) {
                                    out.write(buf, 0, len)
                                }
                                out.flush()
                            }
                        }

                        _saveResult?.success("success")
                    } catch (e: Exception) {
                        _saveResult?.success("failure")
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    _saveResult?.success("cancel")
                } else {
                    _saveResult?.success("unknown")
                }
                return true
            }
        }
        return false
    }

    /**
     * Detaches the channel and drops the pending replies and the binding, so any later activity
     * result finds null results and replies to nothing.
     */
    fun _teardownLifeCycleListener() {
        channel.setMethodCallHandler(null)
        _saveResult = null
        this.activityBinding = null
        _result = null
    }

    /**
     * Dispatches on three method names; any other name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "mergeMultiplePDF") {
            // Expects a map with paths (a list) and outputDirPath (a string); if either is
            // missing, the reply is false.
            val map = call.arguments() as HashMap<String, Any>?
            val paths = map?.get("paths")
            val outputDirPath = map?.get("outputDirPath")
            if (null != paths && null != outputDirPath) {
                // PDFBox resources are initialised before every merge.
                PDFBoxResourceLoader.init(context.applicationContext)
                result.success(FileUriUtils.mergePdfs(paths as ArrayList<*>, outputDirPath as String))
            } else {
                result.success(false)
            }
        } else if (call.method == "saveFileToNative") {
            try {
                // A missing mimeType or fileName throws at !!, and the catch replies "failure".
                val mimeType = call.argument<String>("mimeType")!!
                val fileName = call.argument<String>("fileName")!!
                val filePath: String? = call.argument<String>("filePath")
                _downloadFileByte = call.argument<ByteArray>("fileData")
                downloadFile = _pathToUri(filePath)
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = mimeType
                intent.putExtra(Intent.EXTRA_TITLE, fileName)
                // The reply is stored before the activity starts and is answered in
                // onActivityResult under request code 12153.
                _saveResult = result
                activityBinding?.activity?.startActivityForResult(intent, 12153)
            } catch (e: Exception) {
                result.success("failure")
            }
        } else if (call.method == "selectFileWithType") {
            // Arguments are type names such as pdf or image. A null list leaves _allowedTypes
            // null, and a later pick then replies null.
            val allowedTypes = (call.arguments() as ArrayList<String>?)
                ?.toTypedArray()
                ?.let { PluginUtils.toMimeTypes(it) }

            _allowedTypes = allowedTypes
            _result = result
            requestFilePermission()
        } else {
            result.notImplemented()
        }
    }

    /**
     * An empty or null path gives null, so saving falls back to the passed bytes.
     */
    private fun _pathToUri(path: String?): Uri? {
        if (TextUtils.isEmpty(path)) return null
        return Uri.fromFile(File(path!!))
    }

    /**
     * On API 33 and above, media permissions are requested only when image, audio or video types
     * are allowed; otherwise the picker opens directly. Below that, read and write storage are
     * requested unless read is already granted. The answer arrives in onRequestPermissionsResult
     * under code 123.
     */
    private fun requestFilePermission() {
        val hasPermission: Boolean
        var permissions = arrayOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (_needsMediaPermissions()) {
                permissions = _mediaPermissions()
                ActivityCompat.requestPermissions(activityBinding!!.activity, permissions, 123)
            } else {
                _openFilePicker()
            }
        } else {
            hasPermission = _hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (hasPermission) {
                _openFilePicker()
            } else {
                ActivityCompat.requestPermissions(
                    activityBinding!!.activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    123
                )
            }
        }
    }

    /**
     * Replies null and then clears the pending reply so it cannot be answered a second time.
     */
    private fun _showPermissionDenied() {
        PluginUtils.showToast(activityBinding!!.activity, activityBinding!!.activity.resources.getText(R.string.permission_denied))
        _result?.success(null)
        _result = null
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun _mediaPermissions(): Array<String> {
        return when {
            _allowedTypes?.contains("audio/*") == true -> arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
            else -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        }
    }

    private fun _hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activityBinding!!.activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun _hasMediaPermissions(): Boolean {
        return when {
            _allowedTypes?.contains("audio/*") == true -> _hasPermission(Manifest.permission.READ_MEDIA_AUDIO)
            else -> _hasPermission(Manifest.permission.READ_MEDIA_IMAGES) ||
                    _hasPermission(Manifest.permission.READ_MEDIA_VIDEO)
        }
    }

    private fun _needsMediaPermissions(): Boolean {
        return _allowedTypes?.contains("image/*") == true ||
                _allowedTypes?.contains("audio/*") == true ||
                _allowedTypes?.contains("video/*") == true
    }

    private fun _openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)

            if (!_allowedTypes.isNullOrEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, _allowedTypes)
            }
        }
        activityBinding?.activity?.startActivityForResult(intent, 1001)
    }

    companion object {
        /**
         * Size in bytes of the copy buffer used when saving.
         */
        private const val bufSize = 10240
    }

}
