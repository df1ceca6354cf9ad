/*
 * Names each edit action on music, GIF, image and text effects, pairing add, change and remove per
 * kind.
 */
package app.editor.effect

enum class EffectOperateType {
    MUSIC_ADD,
    MUSIC_REMOVE,
    MUSIC_CHANGE,

    GIF_ADD,
    GIF_CHANGE,
    GIF_REMOVE,

    IMAGE_ADD,
    IMAGE_CHANGE,
    IMAGE_REMOVE,

    TEXT_ADD,
    TEXT_CHANG,
    TEXT_REMOVE
}
