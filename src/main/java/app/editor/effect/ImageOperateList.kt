package app.editor.effect

/**
 * The image sticker changes of one sticker operation, in the order they were made.
 */
data class ImageOperateList(val list: MutableList<ImageOperate> = mutableListOf())
