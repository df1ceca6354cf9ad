/*
 * Records one sticker edit, holding the GIF and image operation lists together.
 */
package app.editor.effect

data class StickerEffectOperate(val gifs: GifOperateList, val images: ImageOperateList) :
    EffectOperate
