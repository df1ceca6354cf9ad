package app.editor.effect

/**
 * The GIF sticker changes of one sticker operation, in the order they were made.
 */
data class GifOperateList(val list: MutableList<GifEntry> = mutableListOf())
