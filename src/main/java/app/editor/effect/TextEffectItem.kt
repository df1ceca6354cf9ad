/*
 * Records one text edit: its operation type, the text before and after, and its caption
 * controller.
 */
package app.editor.effect

import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerCompoundCaption

data class TextEffectItem(
    val type: EffectOperateType,//效果
    val last: TextInfo?,
    val current: TextInfo?,
    val controller: AliyunPasterControllerCompoundCaption?
)
