/*
 * Runs a VIN scan by handing control to the OCR SDK kit and returning its outcome to the caller,
 * while also keeping a back-camera preview of its own. onCreate configures and initializes the SDK
 * with credentials from the launching intent, starts VIN recognition, and sets up the window, the
 * layout and the camera index. The SDK listener ends the activity with either the VIN under
 * "result" or a mapped error under result code 1. onResume opens the camera and hands it to the
 * inner Preview view, which sizes and starts the preview through its surface callbacks, and
 * onPause releases it. Handler message 100 drives a repeating autofocus loop that onDestroy
 * cancels.
 */
package com.torvatec.is_ocr_plugin.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener
import com.tencent.ocr.sdk.common.LanguageStyle
import com.tencent.ocr.sdk.common.OcrModeType
import com.tencent.ocr.sdk.common.OcrSDKConfig
import com.tencent.ocr.sdk.common.OcrSDKKit
import com.tencent.ocr.sdk.common.OcrType
import com.tencent.ocr.sdk.entity.OcrProcessResult
import com.tencent.ocr.sdk.entity.VinOcrResult

import idcard.IdCardResultMapper
import idcard.ScanUiConfig

import java.io.File
import java.io.IOException

/**
 * 扫一扫vin识别
 */
class ScanVinPreviewActivity : Activity(), Camera.PreviewCallback {
    companion object

    private var camera: Camera? = null
    private lateinit var preview: Preview
    private var cameraCount: Int = 0
    private var backCameraId: Int = 0
    private lateinit var rootLayout: RelativeLayout
    /**
     * Starts as an external-storage path, but onCreate replaces it with the app's files directory
     * before the directory is created.
     */
    private var saveDirectory: String = ((Environment.getExternalStorageDirectory().toString() + File.separator + "AppScan") + File.separator + "VinScan") + File.separator
    private var tipsText: String? = "请将机动车VIN码放入框内自动识别"
    /**
     * Stays false through the first onResume, so only later resumes restart the autofocus loop.
     */
    private var hasResumed: Boolean = false

    /**
     * Asks the current camera to focus and report to autoFocusCallback. With no camera open it
     * does nothing, so no callback arrives and the loop ends. Exceptions from autoFocus are
     * printed and swallowed.
     */
    private fun autoFocus() {
        camera?.let {
            try {
                it.autoFocus(autoFocusCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Turns message 100 into one focus attempt on the thread that created the activity; other
     * message codes are ignored.
     */
    private val autoFocusHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> autoFocus()
            }
        }
    }

    // Records the focus result and schedules the next focus attempt
    private var autoFocusCallback =
        Camera.AutoFocusCallback { success, focusedCamera ->
            if (success) {
                // focusSuccess changes only when the callback names a camera; a null camera leaves
                // the previous value.
                if (focusedCamera != null) {
                    focusSuccess = true
                }
            } else if (focusedCamera != null) {
                focusSuccess = false
            }
            // Posted on both success and failure, so focus repeats every 2000 ms until onDestroy
            // removes message 100 or the camera is closed.
            autoFocusHandler.sendEmptyMessageDelayed(100, 2000)
        }

    private var borderRect = IntArray(4)
    private var focusSuccess: Boolean = false
    private var autoFocusing = true
    /**
     * Matches the preview to the display by subtracting the screen rotation (rotation 1, 2, 3 map
     * to 90, 180, 270) from the sensor orientation. For a sensor at 90 in rotation 0 this gives
     * (90 - 0 + 360) % 360 = 90, and in rotation 1 it gives 0. Adding 360 keeps the value
     * non-negative before the modulo. camera must already be open, as onResume ensures before
     * calling.
     */
    private fun setCameraOrientation() {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(backCameraId, info)
        val rotation = windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            1 -> degrees = 90
            2 -> degrees = 180
            3 -> degrees = 270
        }
        var displayOrientation = (info.orientation - degrees + 360) % 360
        this.camera!!.setDisplayOrientation(displayOrientation)
    }

    private var scanRect = IntArray(4)
    private var frameWidth = 160.0f
    private var frameHeight = 400.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val type = OcrType.BankCardOCR
        val modeType = OcrModeType.OCR_DETECT_MANUAL
        // Builds the SDK config with manual detect mode, automatic language, a 20000 ms auto
        // timeout and the warnings switched on; all three builder arguments are passed as null.
        val sdkOcrConfig = OcrSDKConfig.newBuilder(null, null, null)
            .setOcrType(type)
            .setLanguageStyle(LanguageStyle.AUTO)
            .setModeType(modeType)
            .setReflectWarn(true)
            .setAutoTimeout(20 * 1000)
            .setReshootWarn(true)
            .setCopyWarn(true)
            .setBorderCheckWarn(true)
            .setIsUseSystemClip(false)
            .build()
        val activity = intent
        // Credentials come from intent extras, and each is null if the caller did not supply it.
        // They are applied as a federation token only after the kit is initialized.
        val secretId = activity.getStringExtra("secretId")
        val secretKey = activity.getStringExtra("secretKey")
        val token = activity.getStringExtra("token")

        OcrSDKKit.getInstance().initWithConfig(applicationContext, sdkOcrConfig)
        OcrSDKKit.getInstance().updateFederationToken(secretId, secretKey, token)

        val scanConfig = ScanUiConfig()
        // The UI config is disabled before its album config is passed to the scan.
        scanConfig.setEnabled(false)

        // Hands the scan to the SDK, which reports back through this listener; both the success
        // and the failure path finish the activity.
        OcrSDKKit.getInstance().startProcessOcrResultEntity(
            this,
            OcrType.VinOCR,
            scanConfig.createAlbumConfig(),
            VinOcrResult::class.java,
            object : ISdkOcrEntityResultListener<VinOcrResult> {
                override fun onProcessSucceed(result: VinOcrResult, ocrProcessResult: OcrProcessResult?) {
                    // 成功回调
                    finishWithVin(result.vin)
                }

                override fun onProcessFailed(code: String, message: String?, ocrProcessResult: OcrProcessResult?) {
                    // A user cancel finishes without setting a result, so the caller sees the
                    // default cancelled result. Any other code is mapped to an error code and
                    // message returned under result code 1.
                    if (code != "OcrSdk.UserCancelOcr") {
                        val errorResult = IdCardResultMapper.toErrorResult(code, this@ScanVinPreviewActivity, "vin")

                        val intent = Intent()
                        intent.putExtra("errorCode", errorResult.errorCode)
                        intent.putExtra("errorMessage", errorResult.errorMessage)
                        setResult(1, intent)
                    }
                    finish()
                }
            }
        );

        // let runs even when the extra is missing, so tipsText becomes null in that case.
        activity.getStringExtra("EXTRA_SCAN_VIN_TIPS_KEY").let {
            this.tipsText = it
        }
        val window = getWindow()
        window.addFlags(128)
        requestWindowFeature(1)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(134217728)
        window.addFlags(67108864)

        // The files directory replaces the initial path, and mkdirs creates any missing parents;
        // its return value is not checked.
        this.saveDirectory = this.filesDir.path
        val directory = File(saveDirectory)
        if (!directory.exists()) {
            directory.mkdirs()
        }

        this.preview = Preview(this)
        val density = this.resources.displayMetrics.density
        rootLayout = RelativeLayout(this)
        rootLayout.setBackgroundColor(-1436129690)
        rootLayout.addView(this.preview, RelativeLayout.LayoutParams(-1, -1) as ViewGroup.LayoutParams?)

        val bottomParams = RelativeLayout.LayoutParams(-2, -2)
        bottomParams.addRule(12, -1)
        bottomParams.addRule(14, -1)
        bottomParams.bottomMargin = (50 * density).toInt()
        // Scans every camera and keeps the index of the last one whose facing is 0; if none
        // matches, backCameraId stays 0.
        this.cameraCount = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        var index = 0
        val count = this.cameraCount
        while (index < count) {
            Camera.getCameraInfo(index, cameraInfo)
            if (cameraInfo.facing == 0) {
                this.backCameraId = index
            }
            ++index
        }
        // Touching the preview requests a one-off focus with no callback, so it does not feed the
        // timed loop. Returning false leaves the touch event unconsumed.
        this.preview.setOnTouchListener { view, motionEvent ->
            this.camera?.autoFocus(null)
            false
        }
    }


    private var lastResult: String? = null
    private var processing = false
    private var finished = false

    /**
     * On success the VIN goes back to the caller under the "result" extra with RESULT_OK.
     */
    private fun finishWithVin(vin: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("result", vin)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending focus message so the handler does not call into the activity after
        // it is destroyed.
        autoFocusHandler.removeMessages(100)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // camera is cleared before release and the Preview's reference is dropped as well, so
        // neither the focus loop nor the surface callbacks reach a released camera.
        this.camera?.let {
            this.camera = null
            it.setOneShotPreviewCallback(null)
            this.preview.setCamera(null)
            it.release()
        }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val previewSize = camera.parameters.previewSize
        // Frame processing is not implemented; this path always fails
        null!!
    }

    override fun onResume() {
        super.onResume()
        try {
            // Opens the camera chosen in onCreate. On failure the error is printed and the preview
            // and orientation steps are skipped, leaving camera null.
            this.camera = Camera.open(this.backCameraId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Giving the camera to Preview reads its supported sizes and requests a layout, whose
        // measure pass chooses previewSize before surfaceChanged uses it.
        this.preview.setCamera(this.camera)
        this.setCameraOrientation()
        if (this.hasResumed) {
            this.autoFocusHandler.sendEmptyMessageDelayed(100, 100L)
        }

        this.hasResumed = true
    }

    /**
     * Full-screen ViewGroup holding a SurfaceView. It learns the camera's supported sizes from
     * setCamera, picks previewSize in onMeasure, and configures and starts the preview when the
     * surface changes.
     */
    private inner class Preview(context: Context) : ViewGroup(context), SurfaceHolder.Callback {
        private var camera: Camera? = null
        private val surfaceView: SurfaceView = SurfaceView(context)
        private val surfaceHolder: SurfaceHolder = this.surfaceView.holder
        private var supportedSizes: List<Camera.Size>? = null
        private var previewSize: Camera.Size? = null

        init {
            addView(this.surfaceView)
            this.surfaceHolder.addCallback(this)
        }

        /**
         * Walks the sizes and keeps the latest candidate that is at least as wide and as tall as
         * the current best. For 640x480, 1920x1080 and 1280x720, the best becomes 1920x1080 and
         * stays, since 1280x720 is smaller in both dimensions. A size larger in only one dimension
         * does not replace the best, and a null or empty list returns null.
         */
        private fun chooseOptimalSize(supportedSizes: List<Camera.Size>?): Camera.Size? {
            var best: Camera.Size? = null
            if (supportedSizes != null) {
                for (candidate in supportedSizes) {
                    if (best == null) {
                        best = candidate
                    }
                    if (best.width <= candidate.width && best.height <= candidate.height) {
                        best = candidate
                    }
                }
                if (best == null) {
                    for (candidate in supportedSizes) {
                    }
                }
            }
            return best
        }

        /**
         * Passing null only clears the reference; supportedSizes and the last previewSize are
         * kept.
         */
        fun setCamera(camera: Camera?) {
            this.camera = camera
            camera?.let {
                this.supportedSizes = it.parameters.supportedPreviewSizes
                this.requestLayout()
            }
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // Children are laid out only when the bounds changed and at least one child exists.
            if (changed && this.childCount > 0) {
                val child = getChildAt(0)
                val width = right - left
                val height = bottom - top
                // For a nonzero width this equals height, so the surface spans the full height: a
                // 1080 x 1920 view gives top (1920 - 1920) / 2 = 0 and bottom 1920.
                val scaledHeight = width * height / width
                child.layout(
                    0,
                    (height - scaledHeight) / 2,
                    width,
                    (height + scaledHeight) / 2
                )
                getChildAt(1)?.layout(
                    left,
                    top,
                    right,
                    bottom
                )
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Takes whatever size the parent's spec allows, then picks previewSize again on each
            // measure once sizes are known.
            val width = View.resolveSize(suggestedMinimumWidth, widthMeasureSpec)
            val height = View.resolveSize(suggestedMinimumHeight, heightMeasureSpec)
            setMeasuredDimension(width, height)
            this.supportedSizes?.let {
                previewSize = chooseOptimalSize(it)
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Does nothing until a camera is set. previewSize must already have been chosen in
            // onMeasure. The parameters are applied before startPreview, so the preview starts
            // with that size and the NV21 format.
            val camera = camera ?: return
            val parameters = camera.parameters
            parameters.setRotation(0)
            parameters.setPreviewSize(previewSize!!.width, previewSize!!.height)
            parameters.previewFormat = ImageFormat.NV21
            this.requestLayout()
            camera.parameters = parameters
            camera.startPreview()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                // Attaches the surface to the camera if one is set; an IOException is ignored.
                this.camera?.setPreviewDisplay(holder)
            } catch (ex: IOException) {
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Stops the preview when the surface goes away; the camera itself is released in
            // onPause.
            this.camera?.stopPreview()
        }
    }
}
