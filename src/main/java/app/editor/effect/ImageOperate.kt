package app.editor.effect

import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerImage

/**
 * One image sticker change: its state before and after, and the paster it now lives in.
 */
data class ImageOperate(
    val type: EffectOperateType,
    val path: String,
    val before: StickerStaticImageInfo?,
    val after: StickerStaticImageInfo?,
    val image: AliyunPasterControllerImage?
)
