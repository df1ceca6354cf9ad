/*
 * Describes a static image sticker: its path, the border controller view that shows it, and
 * mutable rotation, size and position, with content size starting at 250 by 250.
 */
package app.editor.effect

import com.torvatec.cn_video_edit_plugin.widget.stickerview.StickerBorderControllerView

/**
 * The var fields can be changed in place, so a snapshot taken before an edit must come from
 * duplicate, or it will follow later changes.
 */
data class StickerStaticImageInfo(
    val path: String,
    val view: StickerBorderControllerView,
    var rotate: Float = 0f,
    var imageWidth: Int = 0,
    var imageHeight: Int = 0,
    var contentWidth: Int = 250,
    var contentHeight: Int = 250,
    var x: Float = 0f,
    var y: Float = 0f
) {
    /**
     * Compares path, rotation, both sizes and position but not view, so two infos bound to
     * different views still match when their values agree; a null other always yields false.
     */
    fun eq(that: StickerStaticImageInfo?): Boolean {
        if (that == null) return false
        return path == that.path && rotate == that.rotate
                && imageWidth == that.imageWidth
                && imageHeight == that.imageHeight
                && contentWidth == that.contentWidth
                && contentHeight == that.contentHeight
                && x == that.x
                && y == that.y
    }

    // Copy sharing the same view instance
    fun duplicate(): StickerStaticImageInfo = copy(
        path = path,
        rotate = rotate,
        imageWidth = imageWidth,
        imageHeight = imageHeight,
        contentWidth = contentWidth,
        contentHeight = contentHeight,
        x = x,
        y = y
    )
}
