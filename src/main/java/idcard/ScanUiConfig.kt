/*
 * Builds scan-screen settings for the OCR library. The constructor fills one landscape config with
 * titles, colors and icon resources; the two factory methods each return a separate new object.
 */
package idcard

import app.idscan.ScanColors
import app.idscan.ScanDrawables
import com.tencent.ocr.sdk.common.CustomConfigUi

class ScanUiConfig {
    private var enabled = true
    private var config: CustomConfigUi? = null

    init {
        initConfig()
    }

    private fun initConfig() {
        config = CustomConfigUi()
        // One accent color is shared by the title, card frame and success text.
        val accentColor = ScanColors.accentColor

        // 设置标题栏
        config?.apply {
            setTitleBarText("测试识别信息")
            setShowTitleBar(false)
            setRemindDialogText("这里是一段提示文字信息")
            setTitleColor(accentColor)
            setCardFrameColor(accentColor)
            setSuccessRemindTextColor(accentColor)
            
            // The light icon takes two resources, the on state first and then the off state.
            setLightImageResId(
                ScanDrawables.lightOn,
                ScanDrawables.lightOff
            )
            setTakePicturesResId(ScanDrawables.takePictures)
            setImageSelectResId(ScanDrawables.imageSelect)
            setLandscape(true)
        }
    }

    companion object

    /**
     * Returns a new portrait config each call, with the permission dialog turned on and the given
     * title and detail.
     */
    fun createPermissionConfig(title: String?, detail: String?): CustomConfigUi {
        return CustomConfigUi().apply {
            setShowCustomPermissionDialog(true)
            setCustomPermissionDialogTitle(title)
            setCustomPermissionDialogDetail(detail)
            setLandscape(false)
        }
    }

    /**
     * Returns a new config that only removes album access.
     */
    fun createAlbumConfig(): CustomConfigUi {
        return CustomConfigUi().apply {
            setRemoveAlbum(true)
        }
    }

    // 设置是否启用自定义配置
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
