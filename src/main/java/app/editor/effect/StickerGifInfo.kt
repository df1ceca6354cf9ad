/*
 * Holds the size, rotation, position, display size and center of a GIF sticker, with a
 * field-by-field equality check.
 */
package app.editor.effect

data class StickerGifInfo(
    val pasterWidth: Int,
    val pasterHeight: Int,
    val pasterRotation: Float,
    val x: Float,
    val y: Float,
    val displayWidth: Int,
    val displayHeight: Int,
    val center: MutableList<Float>
) {
    /**
     * Compares every field against a possibly null other info, so null always yields false; the
     * Float fields use numeric ==, so a NaN value never matches, and center matches when both
     * lists hold equal elements in the same order.
     */
    fun eq(that: StickerGifInfo?): Boolean {
        if (that == null) return false
        return pasterHeight == that.pasterHeight && pasterWidth == that.pasterWidth && pasterRotation == that.pasterRotation && x == that.x && y == that.y && displayHeight == that.displayHeight
                && displayWidth == that.displayWidth && center == that.center
    }
}
