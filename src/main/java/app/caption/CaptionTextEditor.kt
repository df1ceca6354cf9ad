/*
 * Manages one on-screen text caption at a time on the video editor: a caption is started by
 * creating a new one or by editing a committed one, changed through the update methods and its
 * draggable border view, then closed by commitEdit or a delete click. Each session compares the
 * style before and after and appends one TextEffectItem step to the shared TextEffectOperate. The
 * steps can later be walked backwards to restore earlier styles (applyOperate) or forwards to
 * replay them (revertOperate). Call ensureOperate before a session if the step should be kept,
 * because steps are dropped while no operate exists.
 */
package app.caption

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.aliyun.svideosdk.common.AliyunColor
import com.aliyun.svideosdk.common.struct.project.Source
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerCompoundCaption
import com.torvatec.cn_video_edit_plugin.widget.caption.CaptionBorderView
import app.editor.effect.BorderState
import app.editor.effect.EffectOperate
import app.editor.effect.EffectOperateType
import app.editor.effect.TextEffectItem
import app.editor.effect.TextEffectOperate
import app.editor.effect.TextInfo
import pigeon.VideoEditFlutterApi
import pigeon.VideoTextColor
import res.Ids
import res.Layouts
import java.util.concurrent.TimeUnit

class CaptionTextEditor(
        private val context: Context,
        private val editor: AliyunIEditor,
        private val container: FrameLayout?,
        private val onAddText: () -> Unit,
        private val onTextDeleted: (TextEffectOperate?) -> Unit
) {
    /**
     * Collects the steps of the sessions; while it is null, recordStyleChange adds nothing.
     */
    private var currentOperate: TextEffectOperate? = null
    /**
     * The controller under edit. Every method that reads it, including getBorderState, throws
     * until createCaption or editCaption has run once.
     */
    private lateinit var caption: AliyunPasterControllerCompoundCaption
    private lateinit var captionView: CaptionBorderView
    /**
     * The style when the session began. It is null for a newly created caption, so its session
     * records as an add.
     */
    private var originalStyle: TextInfo? = null
    /**
     * A null value means no session is open, and commitEdit then does nothing.
     */
    private var currentStyle: TextInfo? = null

    /**
     * Captions that editCaption accepts; filled by commitEdit and addCaptionFromStyle.
     */
    private val captionList = mutableListOf<AliyunPasterControllerCompoundCaption>()

    /**
     * Set by createCaption (add), editCaption (change) and onRemoveClick (remove), then read when
     * the step is recorded.
     */
    private var operateType = EffectOperateType.TEXT_ADD

    fun clearOperate() {
        currentOperate = null
    }

    /**
     * Closes the session: the caption becomes editable later, its border is hidden and the step is
     * recorded. A second call returns null because currentStyle is already cleared.
     */
    fun commitEdit(): TextEffectOperate? {
        if (currentStyle == null) return null
        captionList.add(caption)
        captionView.visibility = View.GONE
        recordStyleChange()
        currentStyle = null
        originalStyle = null
        return currentOperate
    }

    fun ensureOperate() {
        if (currentOperate == null) {
            currentOperate = TextEffectOperate()
        }
    }

    /**
     * Steps run from the newest to the oldest, and each one is restored to its `last` style: a
     * removed caption is rebuilt, a changed caption gets its earlier style back, and an added
     * caption is removed. An empty list does nothing.
     */
    fun applyOperate(operate: TextEffectOperate, allList: List<EffectOperate>) {
        // Steps are handled from the latest to the earliest
        operate.list.takeIf { it.isNotEmpty() }?.indices?.reversed()?.forEach { index ->
            val stepItem = operate.list[index]
            when (stepItem.type) {
                EffectOperateType.TEXT_REMOVE -> {
                    addCaptionFromStyle(stepItem, stepItem.last, allList)
                }

                EffectOperateType.TEXT_CHANG -> {
                    applyStyleToCaption(stepItem, stepItem.last)
                }

                EffectOperateType.TEXT_ADD -> {
                    removeCaption(stepItem)
                }

                else -> Unit
            }
        }
    }

    /**
     * Runs the steps from the oldest to the newest and repeats each one with its `current` style,
     * in the reverse sense of applyOperate.
     */
    fun revertOperate(operate: TextEffectOperate, allList: List<EffectOperate>) {
        operate.list.takeIf { it.isNotEmpty() }?.forEach { stepItem ->
            when (stepItem.type) {
                EffectOperateType.TEXT_REMOVE -> {
                    removeCaption(stepItem)
                }
                EffectOperateType.TEXT_CHANG -> {
                    applyStyleToCaption(stepItem, stepItem.current)

                }

                // The caption is built again with a new controller, and every step that pointed to
                // the old controller is redirected to it.
                EffectOperateType.TEXT_ADD -> {
                    addCaptionFromStyle(stepItem, stepItem.current, allList)
                }

                else -> Unit
            }
        }
    }

    fun updateText(text: String, flutterChannel: VideoEditFlutterApi) {
        // The caption itself never gets empty text, so an empty string becomes a single space.
        // currentStyle still stores the text exactly as given.
        caption.text = text.takeIf { it.isNotEmpty() } ?: " "
        flutterChannel.onTextUpdateText(caption.text) { }
        caption.apply()
        // Text changes the caption's size, so the border is redrawn from the new size.
        captionView.updateBorder(getBorderState())
        currentStyle = currentStyle?.copy(text = text)
    }

    fun createCaption(defaultFontPath: String, textColor: VideoTextColor) {
        operateType = EffectOperateType.TEXT_ADD
        // The caption spans the timeline from 0 to Long.MAX_VALUE ms and starts as one space.
        caption = editor.pasterManager.addCaptionWithStartTime(
            " ",
            null,
            Source(defaultFontPath),
            0L,
            Long.MAX_VALUE,
            TimeUnit.MILLISECONDS
        ).apply {
            this.color = AliyunColor(
                textColor.red.toInt(),
                textColor.green.toInt(),
                textColor.blue.toInt(),
                textColor.alpha.toInt()
            )
            apply()
        }
        // The position is the centre of the caption's rectangle, and shr 1 halves the truncated
        // sum. For example, left 100.6 and right 301.2 give 401.8, then 401, then 200f.
        currentStyle = TextInfo(
            text = " ",
            fontPath = defaultFontPath,
            r = textColor.red.toInt(),
            g = textColor.green.toInt(),
            b = textColor.blue.toInt(),
            a = textColor.alpha.toInt(),
            scale = caption.scale,
            rotate = caption.rotate,
            position = PointF(
                ((caption.size.left + caption.size.right).toInt() shr 1).toFloat(),
                ((caption.size.top + caption.size.bottom).toInt() shr 1).toFloat()
            )
        )
        // Drops the previous border so the container only ever holds one. The isInitialized check
        // avoids the lateinit exception on the first call.
        if (this::captionView.isInitialized) container?.removeView(captionView)
        captionView = LayoutInflater.from(context)
                .inflate(Layouts.captionBorder, null)
                .findViewById<CaptionBorderView>(Ids.captionBorderView)!!
                .apply {
                    // A new caption was never committed, so deleting it only discards it and
                    // records no step.
                    setDeleteListener { onDeleteClick(this) }
                    bindBorder(
                        getBorderState(),
                        object : CaptionBorderView.OnTransformListener {
                            override fun onTransform(
                                rotation: Float,
                                scales: FloatArray?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int
                            ) {
                                // The caption's centre comes from the view bounds. For example,
                                // left 40 and right 161 give 201 shr 1 = 100f.
                                caption.position = PointF(
                                    ((left + right) shr 1).toFloat(),
                                    ((top + bottom) shr 1).toFloat()
                                )
                                // The caption stores the negated view rotation.
                                caption.rotate = -rotation
                                // Only the first scale value is used. A null or empty array leaves
                                // the scale as it was.
                                scales?.takeIf { it.isNotEmpty() }?.also { caption.scale = it[0] }
                                caption.apply()
                                // Keeps currentStyle in step with every drag, so a move alone is
                                // enough to count as a change.
                                currentStyle = currentStyle?.copy(
                                    position = caption.position,
                                    rotate = caption.rotate,
                                    scale = caption.scale
                                )
                            }
                        }
                    )
                }
        // Runs before the border view is attached to the container.
        onAddText()
        container?.also {
            it.addView(captionView, it.layoutParams)
        }
    }


    fun updateColor(color: VideoTextColor, flutterChannel: VideoEditFlutterApi) {
        flutterChannel.onTextUpdateColor(color) { }
        caption.color = AliyunColor(color.red.toInt(), color.green.toInt(), color.blue.toInt(), color.alpha.toInt())
        caption.apply()
        captionView.updateBorder(getBorderState())
        currentStyle = currentStyle?.copy(
            r = color.red.toInt(),
            g = color.green.toInt(),
            b = color.blue.toInt(),
            a = color.alpha.toInt()
        )
    }

    /**
     * An apply() result of 0 counts as success. On any other value the border and currentStyle are
     * left unchanged, and the method returns false.
     */
    fun updateFontPath(fontPath: String, flutterChannel: VideoEditFlutterApi): Boolean {
        flutterChannel.onTextUpdateFont(fontPath) { }
        caption.fontPath = Source(fontPath)
        val success = caption.apply() == 0
        if (success) {
            captionView.updateBorder(getBorderState())
            currentStyle = currentStyle?.copy(fontPath = fontPath)
        }
        return success
    }

    /**
     * Editing works on a copy. A fresh controller is built from the old caption's properties, the
     * history is redirected to it, and the old paster is removed at the end.
     */
    fun editCaption(
        flutterChannel: VideoEditFlutterApi,
        editPasterText: AliyunPasterControllerCompoundCaption,
        allList: List<EffectOperate>
    ) {
        // 先处理当前正在编辑状态的内容
        commitEdit()

        // Only captions committed or rebuilt by this class can be edited; any other caption is
        // ignored after the pending commit.
        if (captionList.contains(editPasterText).not()) {
            return
        }
        ensureOperate()
        editPasterText.run {
            val text = text
            // The packed ARGB value is split into channels for Flutter. For example, 0x80FF0000
            // gives red 255, green 0, blue 0 and alpha 128.
            val colorInt = color.toArgb()
            flutterChannel.onTextBeginEdit(
                text,
                fontPath.path,
                VideoTextColor(
                    Color.red(colorInt).toLong(),
                    Color.green(colorInt).toLong(),
                    Color.blue(colorInt).toLong(),
                    Color.alpha(colorInt).toLong()
                )
            ) { }
            caption = editor.pasterManager.addCaptionWithStartTime(
                text,
                null,
                Source(fontPath.path),
                0L,
                Long.MAX_VALUE,
                TimeUnit.MILLISECONDS
            ).apply {
                this.color = editPasterText.color
                this.position = editPasterText.position
                this.rotate = editPasterText.rotate
                this.scale = editPasterText.scale
                apply()
            }
            operateType = EffectOperateType.TEXT_CHANG

            // currentStyle and originalStyle are built the same way, so recordStyleChange finds no
            // difference until something is updated.
            currentStyle = TextInfo(
                text = text,
                fontPath = caption.fontPath.path,
                r = Color.red(colorInt),
                g = Color.green(colorInt),
                b = Color.blue(colorInt),
                a = Color.alpha(colorInt),
                scale = caption.scale,
                rotate = caption.rotate,
                position = PointF(
                    ((caption.size.left + caption.size.right).toInt() shr 1).toFloat(),
                    ((caption.size.top + caption.size.bottom).toInt() shr 1).toFloat()
                )
            )
            // 在所有操作中替换当前的字幕控制器
            replaceCaptionInOperates(editPasterText, caption, allList)

            originalStyle = TextInfo(
                text = text,
                fontPath = caption.fontPath.path,
                r = Color.red(colorInt),
                g = Color.green(colorInt),
                b = Color.blue(colorInt),
                a = Color.alpha(colorInt),
                scale = caption.scale,
                rotate = caption.rotate,
                position = PointF(
                    ((caption.size.left + caption.size.right).toInt() shr 1).toFloat(),
                    ((caption.size.top + caption.size.bottom).toInt() shr 1).toFloat()
                )
            )
            // 创建一个字幕的边框视图，此时的视图正在编辑中
            if (this@CaptionTextEditor::captionView.isInitialized) container?.removeView(captionView)
            captionView = LayoutInflater
                    .from(context)
                    .inflate(Layouts.captionBorder, null)
                    .findViewById<CaptionBorderView>(Ids.captionBorderView)!!
                    .apply {
                        // Deleting an edited caption is recorded as a remove step, unlike deleting
                        // a new one.
                        setDeleteListener { onRemoveClick(this) }
                        bindBorder(
                            getBorderState(),
                            object : CaptionBorderView.OnTransformListener {
                                override fun onTransform(
                                    rotation: Float,
                                    scales: FloatArray?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int
                                ) {
                                    caption.position = PointF(
                                        ((left + right) shr 1).toFloat(),
                                        ((top + bottom) shr 1).toFloat()
                                    )
                                    caption.rotate = -rotation
                                    scales?.takeIf { it.isNotEmpty() }?.also { caption.scale = it[0] }
                                    caption.apply()
                                    currentStyle = currentStyle?.copy(
                                        position = caption.position,
                                        rotate = caption.rotate,
                                        scale = caption.scale
                                    )
                                }
                            }
                        )
                    }
            container?.run { addView(captionView, container.layoutParams) }
            captionView.updateBorder(getBorderState())
            // Runs last, after all the properties have been copied from the old controller.
            editor.getPasterManager().remove(editPasterText)
        }
    }

    /**
     * A step is recorded when only one style is non-null (an add or a remove), or when both exist
     * and eq reports a difference. With two nulls, or two equal styles, nothing is recorded. The
     * step holds the type, both styles and the current controller.
     */
    private fun recordStyleChange() {
        val hasChanged =
                if (currentStyle != null || originalStyle != null) {
                    if (currentStyle != null && originalStyle != null) {
                        currentStyle!!.eq(originalStyle!!).not()
                    } else true
                } else false
        if (hasChanged) currentOperate?.list?.add(
                TextEffectItem(operateType, originalStyle, currentStyle, caption)
        )
    }

    /**
     * Controllers are matched with ==, and each matching step is replaced in place by a copy
     * holding the new controller. If either controller is null, nothing changes.
     */
    private fun replaceCaptionInOperates(
        oldCaption: AliyunPasterControllerCompoundCaption?,
        newCaption: AliyunPasterControllerCompoundCaption?,
        list: List<EffectOperate>
    ) {
        if (oldCaption == null || newCaption == null) return
        list.forEach { operate ->
            if (operate is TextEffectOperate) {
                operate.list.forEachIndexed { index, stepItem ->
                    if (stepItem.controller == oldCaption) {
                        operate.list[index] = stepItem.copy(controller = newCaption)
                    }
                }
            }
        }
    }

    /**
     * A null style does nothing and returns null. Otherwise the rebuilt caption is added to
     * captionList, so it can be edited again.
     */
    private fun addCaptionFromStyle(
        item: TextEffectItem,
        style: TextInfo?,
        allList: List<EffectOperate>
    ): TextEffectItem? {
        style ?: return null
        val newCaption = editor.pasterManager.addCaptionWithStartTime(
            style.text,
            null,
            Source(style.fontPath),
            0L,
            Long.MAX_VALUE,
            TimeUnit.MILLISECONDS
        ).apply {
            color = AliyunColor(style.r, style.g, style.b, style.a)
            position = style.position
            rotate = style.rotate
            scale = style.scale
            apply()
            captionList.add(this)
        }
        replaceCaptionInOperates(item.controller, newCaption, allList)
        // The returned copy holds the new controller, and the lists in allList have already been
        // updated in place.
        return item.copy(controller = newCaption)
    }

    /**
     * The caption is never added to captionList here, and currentOperate goes to the callback
     * without a new step.
     */
    private fun onDeleteClick(captionBorderView: CaptionBorderView) {
        captionBorderView.visibility = View.GONE
        editor.pasterManager.remove(caption)
        onTextDeleted(currentOperate)
        currentStyle = null
        originalStyle = null
    }

    /**
     * Clearing currentStyle while originalStyle stays set is what makes recordStyleChange write a
     * remove step. That step is recorded before the callback receives the operate.
     */
    private fun onRemoveClick(captionBorderView: CaptionBorderView) {
        captionBorderView.visibility = View.GONE
        editor.pasterManager.remove(caption)
        captionList.remove(caption)
        operateType = EffectOperateType.TEXT_REMOVE
        currentStyle = null
        recordStyleChange()
        onTextDeleted(currentOperate)
    }

    /**
     * Takes a snapshot of the caption's size, scale and rotation for drawing the border.
     */
    private fun getBorderState(): BorderState {
        return BorderState(
            caption.size,
            caption.scale,
            caption.rotate
        )
    }

    /**
     * Nothing happens if either the style or the step's controller is null. The font, text, colour
     * and transform are all reapplied in a single apply() call.
     */
    private fun applyStyleToCaption(item: TextEffectItem, style: TextInfo?) {
        style ?: return
        item.controller?.run {
            fontPath = com.aliyun.svideosdk.common.struct.project.Source(style.fontPath)
            text = style.text
            color = AliyunColor(style.r, style.g, style.b, style.a)
            position = style.position
            rotate = style.rotate
            scale = style.scale
            apply()
        }
    }

    /**
     * Removes the controller from the editor and from the editable list, so editCaption rejects it
     * afterwards.
     */
    private fun removeCaption(item: TextEffectItem) {
        editor.pasterManager.remove(item.controller)
        captionList.remove(item.controller)
    }
}
