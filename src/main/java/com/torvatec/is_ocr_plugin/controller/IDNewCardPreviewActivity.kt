/*
 * Runs a Tencent OCR SDK session for one side of an ID card and returns what it recognised to the
 * calling activity. onCreate reads the side, the federation credentials and the permission-dialog
 * texts from the launching intent. It then sets up the SDK singleton and starts either the front
 * flow, which yields an IdCardOcrResult entity, or the back flow, which yields a raw JSON string.
 * Each SDK listener fills resultData and ends in reportResult, which returns result code -1, or in
 * reportError. Any side value other than "front" or "back" starts no session.
 */
package com.torvatec.is_ocr_plugin.controller

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import com.tencent.ocr.sdk.common.ISDKKitResultListener
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener
import com.tencent.ocr.sdk.common.LanguageStyle
import com.tencent.ocr.sdk.common.OcrModeType
import com.tencent.ocr.sdk.common.OcrSDKConfig
import com.tencent.ocr.sdk.common.OcrSDKKit
import com.tencent.ocr.sdk.common.OcrType
import com.tencent.ocr.sdk.entity.IdCardOcrResult
import com.tencent.ocr.sdk.entity.OcrProcessResult
import idcard.ErrorResult
import idcard.IdCardInfo
import idcard.IdCardResultMapper
import idcard.ImageSaver
import idcard.ScanUiConfig
import org.json.JSONObject
import scan.plugin.ScanApplication

class IDNewCardPreviewActivity : Activity(), Camera.PreviewCallback {


    private var camera: Camera? = null
    private var toneGenerator: ToneGenerator? = null
    private var focused = false
    /**
     * One instance lives for the whole activity and is filled by whichever SDK listener succeeds
     * before reportResult hands it back.
     */
    private val resultData = IdCardInfo()

    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    autoFocus()
                }
            }
        }
    }

    private val autoFocusCallback: Camera.AutoFocusCallback =
        Camera.AutoFocusCallback { success, cameraAF ->
            onAutoFocusResult(
                success,
                cameraAF
            )
        }

    private fun autoFocus() {
        if (camera != null) {
            try {
                camera?.autoFocus(autoFocusCallback)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    private fun onAutoFocusResult(success: Boolean, camera: Camera?) {
        if (success) {
            if (camera != null) {
                focused = true
            }
        } else if (camera != null) {
            focused = false
            handler.sendEmptyMessage(100)
        }
        handler.sendEmptyMessageDelayed(100, 2000)
    }

    /**
     * A user cancel and the two permission codes finish without setResult, so the caller gets the
     * default RESULT_CANCELED. Every other code, including an empty one, is mapped by
     * IdCardResultMapper for the "idCard" type and returned under result code 1 with errorCode and
     * errorMessage extras.
     */
    private fun reportError(errorCode: String) {
        if (!(errorCode == "OcrSdk.UserCancelOcr" || errorCode == "OcrSdk.PermissionError" || errorCode == "OcrSdk.PermissionError_GoSetting")) {
            val errorResult: ErrorResult = IdCardResultMapper.toErrorResult(
                errorCode,
                this,
                "idCard"
            )

            val intent = Intent()
            intent.putExtra("errorCode", errorResult.errorCode)
            intent.putExtra("errorMessage", errorResult.errorMessage)

            setResult(1, intent)
        }
        finish()
    }

    private fun reportResult(idData: IdCardInfo) {
        val intent = Intent()
        intent.putExtra("result", idData)

        // -1 is the value of Activity.RESULT_OK, and the caller reads the IdCardInfo from the
        // "result" extra.
        setResult(-1, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The config is built once before the side is read, so the auto/manual mode, the 20000 ms
        // auto timeout and the warning flags apply to both flows.
        val ocrModeType = OcrModeType.OCR_DETECT_AUTO_MANUAL
        val ocrType = OcrType.BankCardOCR
        val ocrSDKConfig =
            OcrSDKConfig.newBuilder(null, null, null)
                .setOcrType(ocrType)
                .setLanguageStyle(LanguageStyle.AUTO)
                .setModeType(ocrModeType)
                .setReflectWarn(true)
                .setAutoTimeout(20 * 1000)
                .setReshootWarn(true)
                .setCopyWarn(true)
                .setBorderCheckWarn(true)
                .setSupportOnlyAlbumMode(true)
                .setIsUseSystemClip(false)
                .build()
        // Extras are read as nullable strings and passed on without checks.
        val side = intent.getStringExtra("ID_CARD_SIDE")
        val secretId = intent.getStringExtra("secretId")
        val secretKey = intent.getStringExtra("secretKey")
        val token = intent.getStringExtra("token")
        val permissionsTitle = intent.getStringExtra("permissionsTitle")
        val permissionsContent = intent.getStringExtra("permissionsContent")

        // initWithConfig and updateFederationToken run before the side branch, so both flows use
        // the same singleton configuration and credentials.
        OcrSDKKit.getInstance().initWithConfig(applicationContext, ocrSDKConfig)
        OcrSDKKit.getInstance().updateFederationToken(secretId, secretKey, token)

    if(side =="front"){
        Log.d("YYYYYYYYYYYYY", ScanApplication().toString())
        OcrSDKKit.getInstance().startProcessOcrResultEntity(
            this,
            OcrType.IDCardOCR_FRONT,
            ScanUiConfig().createPermissionConfig(permissionsTitle, permissionsContent),
            IdCardOcrResult::class.java,
            object : ISdkOcrEntityResultListener<IdCardOcrResult> {
                @Override
                override fun onProcessSucceed(
                    data: IdCardOcrResult,
                    processResult: OcrProcessResult
                ) {
                    // An empty name counts as a failed read, and the check also ensures that
                    // data.name[0] below has a character to take.
                    if (data.name == "") {
                        reportError("")

                    } else {
                        resultData.bitmap =
                            ImageSaver.saveBase64Image(
                                applicationContext,
                                processResult.imageBase64Str
                            )
                        resultData.idNum = data.idNum
                        // The name is split after its first character: a three-character name ABC
                        // gives firstName A and lastName BC.
                        resultData.firstName = data.name[0].toString()
                        resultData.lastName = data.name.drop(1)
                        // gender is 1 only when sex equals the literal compared here, and 0 for
                        // any other value.
                        resultData.gender = if (data.sex == "男") 1 else 0
                        resultData.name = data.name
                        resultData.sex = data.sex
                        resultData.nation = data.nation
                        resultData.birth = data.birth
                        resultData.address = data.address
                        resultData.authority = data.authority
                        resultData.advancedInfo = data.advancedInfo
                        resultData.requestId = data.requestId
                        // Front-side results are always marked as front.
                        resultData.isFront = true
                        resultData.validDate = data.validDate

                        reportResult(resultData)
                    }
                }

                @Override
                override fun onProcessFailed(
                    errorCode: String,
                    errorMessage: String?,
                    processResult: OcrProcessResult?
                ) {
                    reportError(errorCode)
                }

            }
        )
        }else if(side == "back"){
        OcrSDKKit.getInstance().startProcessOcr(
            this,
            OcrType.IDCardOCR_BACK,
            ScanUiConfig().createPermissionConfig(permissionsTitle, permissionsContent),
            object : ISDKKitResultListener {
                @Override

                override fun onProcessFailed(
                    errorCode: String,
                    errorMessage: String?,
                    result: OcrProcessResult?
                ) {
                    reportError(errorCode)
                }

                override fun onProcessSucceed(
                    response: String?,
                    result: OcrProcessResult
                ) {
                    // getString throws JSONException when ValidDate is absent. The back side fills
                    // only validDate, the side and bitmap; other fields keep their IdCardInfo defaults.
                    try {
                        val value= JSONObject(response)
                        val validDate = value.getString("ValidDate")
                        resultData.validDate = validDate
                        resultData.isFront = false
                    } catch (e: Exception) {
                        reportError("")
                        return
                    }

                    // The image is saved only after the JSON parsed, because the error path
                    // returns first and never calls ImageSaver.
                    resultData.bitmap =
                        ImageSaver.saveBase64Image(
                            applicationContext,
                            result.imageBase64Str
                        )

                    reportResult(resultData)
                }
            })}
    }

    @Override
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing message 100 stops any queued autoFocus call from reaching the handler after the
        // activity is destroyed.
        handler.removeMessages(100)
        toneGenerator?.release()
        setResult(0)
        finish()
    }
}
