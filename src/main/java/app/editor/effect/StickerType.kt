/*
 * Names the kind of sticker, with NONE meaning no sticker kind.
 */
package app.editor.effect

enum class StickerType {
    GIF,
    IMAGE,
    TEXT,
    NONE
}
