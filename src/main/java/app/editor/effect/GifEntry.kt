package app.editor.effect

import com.aliyun.svideosdk.editor.AliyunPasterController

/**
 * One GIF sticker change: its state before and after, and the paster it now lives in.
 */
data class GifEntry(
    val type: EffectOperateType,
    val path: String,
    val before: StickerGifInfo?,
    val after: StickerGifInfo?,
    val controller: AliyunPasterController?
)
