package preview

import android.view.View
import app.editor.effect.StickerStaticImageInfo
import com.torvatec.cn_video_edit_plugin.widget.stickerview.StickerBorderControllerView

/**
 * Sets up the preview of an image sticker: at its saved size, place and turn when it is edited again, else at
 * the default size in the middle; wires its outline touches and its cancel handle.
 */
class StickerImageBinder(
    view: StickerBorderControllerView,
    savedState: StickerStaticImageInfo?,
    touchListener: View.OnTouchListener?,
    onCancel: (View) -> Unit,
) {
    init {
        val state = savedState ?: StickerStaticImageInfo("", view)
        view.setContentWidth(state.contentWidth)
        view.setContentHeight(state.contentHeight)
        if (savedState != null) {
            view.setCenter(savedState.x, savedState.y)
            // The info keeps the turn negated, as the paster takes it.
            view.rotation = -savedState.rotate
        }
        view.setOnOutlineTouchListener(touchListener)
        view.setOnCancelListener { onCancel(view) }
    }
}
