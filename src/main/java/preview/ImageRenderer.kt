package preview

import android.view.View
import app.editor.effect.StickerGifInfo
import com.aliyun.svideosdk.editor.AliyunPasterController
import com.aliyun.svideosdk.editor.AliyunPasterView
import com.torvatec.cn_video_edit_plugin.widget.stickerview.StickerBorderControllerView

/**
 * Shows an animated sticker over the preview and places its paster: the paster's center and size are the
 * view's. Its state is read as a StickerGifInfo and can be set back from one. A new sticker and one edited
 * again (isNew false) both start in the middle at the default size.
 */
class ImageRenderer(
    private val view: StickerBorderControllerView,
    controller: AliyunPasterController,
    isNew: Boolean,
    private val touchListener: View.OnTouchListener?,
    private val onCancel: (View) -> Unit,
) : AliyunPasterView {
    var controller: AliyunPasterController? = controller
        private set

    init {
        view.setContentWidth(DEFAULT_SIZE)
        view.setContentHeight(DEFAULT_SIZE)
        view.setImageSource(controller.effect.source.path)
    }

    /** The sticker's size, turn and place as shown now. */
    val info: StickerGifInfo
        get() {
            val width = (view.getContentWidth() * view.getScale()).toInt()
            val height = (view.getContentHeight() * view.getScale()).toInt()
            val center = view.center ?: floatArrayOf(view.width / 2f, view.height / 2f)
            return StickerGifInfo(
                width, height, view.rotation, center[0] - width / 2f, center[1] - height / 2f,
                view.width, view.height, mutableListOf(center[0], center[1])
            )
        }

    fun show() {
        view.setOnOutlineTouchListener(touchListener)
        view.setOnCancelListener { onCancel(view) }
        view.visibility = View.VISIBLE
    }

    fun bindController(controller: AliyunPasterController) {
        this.controller = controller
        controller.setPasterView(this)
    }

    fun applyInfo(info: StickerGifInfo) {
        if (view.getContentWidth() > 0) view.setScale(info.pasterWidth.toFloat() / view.getContentWidth())
        view.rotation = info.pasterRotation
        view.setCenter(info.center[0], info.center[1])
        view.visibility = View.VISIBLE
    }

    override fun getPasterCenterX(): Float = view.center?.get(0) ?: (view.width / 2f)

    override fun getPasterCenterY(): Float = view.center?.get(1) ?: (view.height / 2f)

    override fun getPasterWidth(): Int = info.pasterWidth

    override fun getPasterHeight(): Int = info.pasterHeight

    private companion object {
        /** The content size of a new sticker, in pixels, as for image stickers. */
        const val DEFAULT_SIZE = 250
    }
}
