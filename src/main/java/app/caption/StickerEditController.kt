/*
 * Lets the user place and edit animated (gif) and static image stickers over the video preview,
 * and records each placement as an undoable history entry. Gif stickers become editor pasters as
 * soon as they are added, with an ImageRenderer overlay bound to them. Static images exist only as
 * a preview view until commitOperate, when finishImagePaste reads the view's geometry and creates
 * the paster. Between ensureOperate and a commitOperate that passes a callback, the record methods
 * append add, change and remove entries to pendingOperate by comparing a saved before-state with
 * the current state. applyOperate and undoOperate replay those entries, rebuilding pasters and
 * repointing every history entry that referred to a replaced paster.
 */
package app.caption

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.aliyun.svideosdk.common.struct.project.Source
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.aliyun.svideosdk.editor.AliyunPasterController
import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerImage
import com.torvatec.cn_video_edit_plugin.R
import com.torvatec.cn_video_edit_plugin.widget.stickerview.StickerBorderControllerView
import preview.ImageRenderer
import preview.StickerImageBinder
import pigeon.VideoEditFlutterApi
import app.editor.effect.EffectOperate
import app.editor.effect.EffectOperateType
import app.editor.effect.GifEntry
import app.editor.effect.GifOperateList
import app.editor.effect.ImageOperate
import app.editor.effect.ImageOperateList
import app.editor.effect.StickerEffectOperate
import app.editor.effect.StickerGifInfo
import app.editor.effect.StickerStaticImageInfo
import java.util.concurrent.TimeUnit

/**
 * 动图、静图贴纸的预览和编辑
 */
class StickerEditController(
    private val context: Context,
    private val editor: AliyunIEditor,
    private val container: FrameLayout?,
    private val onAddStick: (isGif: Boolean) -> Unit,
    private val onOutlineTouchListener: View.OnTouchListener,
) {
    /**
     * Gif renderer being added or edited right now; commitOperate moves it into gifPreviews and
     * onGifEditCancel drops it.
     */
    private var currentGifPreview: ImageRenderer? = null
    /**
     * Static image still shown only as a preview view, with no paster yet; finishImagePaste turns
     * it into a paster.
     */
    private var currentImagePreview: StickerStaticImageInfo? = null
    /**
     * Entries collected since ensureOperate; the record methods write through a safe call, so
     * nothing is recorded while this is null.
     */
    private var pendingOperate: StickerEffectOperate? = null
    private var isEditing = false
    /**
     * Before-state of the image being edited; null means the sticker is new, so a commit records
     * IMAGE_ADD instead of IMAGE_CHANGE.
     */
    private var savedImageState: StickerStaticImageInfo? = null
    /**
     * Before-state of the gif being edited, taken from its renderer's info; null marks a newly
     * added gif.
     */
    private var savedGifState: StickerGifInfo? = null
    /**
     * Paster taken out of the editor when its edit began; finishImagePaste repoints history
     * entries from it to the replacement paster.
     */
    private var editingImage: AliyunPasterControllerImage? = null
    /**
     * Chooses which branch commitOperate closes, so it must still describe the sticker being left
     * when a commit runs.
     */
    private var isGifMode = true
    /**
     * Committed gif pasters mapped to their renderer; editGifSticker ignores pasters that are not
     * keys here.
     */
    private val gifPreviews = mutableMapOf<AliyunPasterController, ImageRenderer>()
    /**
     * Committed image pasters mapped to the info they were built from, which editImageSticker uses
     * to rebuild the preview.
     */
    private val imagePreviews = mutableMapOf<AliyunPasterControllerImage, StickerStaticImageInfo>()
    /**
     * Overlay view per gif paster, kept so that reusing a controller in ensureGifController can
     * remove its previous overlay.
     */
    private val gifViews = mutableMapOf<AliyunPasterController, View>()

    /**
     * Redo replays gifs, then images, each front to back; entries are replaced in place so they
     * hold the pasters that now exist.
     */
    fun applyOperate(operate: StickerEffectOperate, allList: List<EffectOperate>) {
        if (operate.gifs.list.isNotEmpty()) {
            applyGifOperations(operate.gifs.list, allList)
        }
        if (operate.images.list.isNotEmpty()) {
            applyImageOperations(operate.images.list, allList)
        }
    }

    /**
     * Undo keeps gifs first, then images, each walked back to front.
     */
    fun undoOperate(operate: StickerEffectOperate, allList: List<EffectOperate>) {
        if (operate.gifs.list.isNotEmpty()) {
            revertGifOperations(operate.gifs.list, allList)
        }
        if (operate.images.list.isNotEmpty()) {
            revertImageOperations(operate.images.list, allList)
        }
    }

    /**
     * Closes the sticker currently open, then hands the collected entries to the callback. Without
     * a callback pendingOperate is kept, so later commits append to the same operate.
     */
    fun commitOperate(newList: List<EffectOperate>? = null, operate: ((StickerEffectOperate) -> Unit)? = null) {
        if (isGifMode) {
            currentGifPreview?.let { preview ->
                preview.controller?.let { controller ->
                    gifPreviews[controller] = preview
                    val path = controller.effect.source.path
                    // With savedGifState null this records GIF_ADD; otherwise it records
                    // GIF_CHANGE only when the state differs.
                    recordGifOperation(path, savedGifState, preview.info, controller)
                    savedGifState = null
                    currentGifPreview = null
                }
            }
        } else {
            finishImagePaste(newList)
        }
        if (operate != null) {
            pendingOperate?.let {
                operate.invoke(it)
                pendingOperate = null
            }
        }
    }

    /**
     * Creates the operate only when none exists, so repeated calls keep appending to one operate.
     */
    fun ensureOperate() {
        pendingOperate = pendingOperate ?: StickerEffectOperate(
            gifs = GifOperateList(), images = ImageOperateList()
        )
    }

    /**
     * Reopens a committed static image for editing; a paster missing from imagePreviews is
     * ignored, although ensureOperate has already run.
     */
    fun editImageSticker(
        flutterChannel: VideoEditFlutterApi,
        editPasterImage: AliyunPasterControllerImage,
        isCommitOther: Boolean,
        newList: List<EffectOperate>?
    ) {
        ensureOperate()
        val info = imagePreviews[editPasterImage]
        if (info != null) {
            // Closing the other open sticker first keeps its entries ahead of this edit's entries.
            if (isCommitOther) {
                commitOperate(newList)
            }
            // This copy becomes the before-state that recordImageOperation uses for IMAGE_CHANGE
            // or IMAGE_REMOVE.
            savedImageState = info.copy()
            isEditing = true
            isGifMode = false
            flutterChannel.onStickerBeginEdit { }
            editingImage = editPasterImage
            // Only the preview shows the image while it is edited; finishImagePaste adds a new
            // paster on commit.
            editor.pasterManager.remove(editPasterImage)
            showImagePreview(info.path, info)
        }
    }

    fun addSticker(path: String, isGif: Boolean, newList: List<EffectOperate>?) {
        onAddStick(isGif)
        // This must run before isGifMode is overwritten, because commitOperate picks the gif or
        // image path from the mode of the sticker being left. An image left after an edit has its
        // recorded operations in newList rewired to its new paster.
        commitOperate(newList)
        // The new sticker starts with no saved state, so its commit is recorded as an add.
        isGifMode = isGif
        isEditing = false
        if (isGif) { // 动图
            // A start time of 0 and a duration of Long.MAX_VALUE ms keep the gif visible over the
            // whole video.
            val controller = editor.pasterManager.addPasterWithStartTime(
                Source(path), 0, Long.MAX_VALUE, TimeUnit.MILLISECONDS
            )
            addGifPreview(controller, isNew = true)
        } else {
            // No paster is created yet; finishImagePaste adds it when the sticker is committed.
            showImagePreview(path, null)
        }
    }

    /**
     * Reopens a committed gif; its paster stays in the editor and gets a fresh overlay bound to
     * the same controller.
     */
    fun editGifSticker(
        flutterChannel: VideoEditFlutterApi,
        editPaster: AliyunPasterController,
        isCommitOther: Boolean,
        newList: List<EffectOperate>?
    ) {
        ensureOperate()
        val preview = gifPreviews[editPaster]
        if (preview != null) {
            if (isCommitOther) {
                commitOperate(newList)
            }
            isEditing = true
            isGifMode = true
            savedGifState = preview.info
            flutterChannel.onStickerBeginEdit { }
            addGifPreview(editPaster, isNew = false)
            preview.bindController(editPaster)
        }
    }

    /**
     * Builds the interactive overlay for a gif paster, makes it the current preview and attaches
     * it to the container with the container's own layout params. Cancelling it goes to
     * onGifEditCancel with this controller.
     */
    private fun addGifPreview(controller: AliyunPasterController, isNew: Boolean) {
        val previewView =
            LayoutInflater.from(context).inflate(R.layout.stick_preview, null).findViewById<StickerBorderControllerView>(R.id.previewContainer)!!

        val preview = ImageRenderer(
            view = previewView,
            controller = controller,
            isNew = isNew,
            touchListener = onOutlineTouchListener,
        ) { v ->
            onGifEditCancel(previewView, controller)
        }
        currentGifPreview = preview
        gifViews[controller] = previewView
        controller.setPasterView(preview)
        // When container is null the overlay is tracked but never attached.
        container?.addView(previewView, container.layoutParams)
        currentGifPreview?.show()
    }

    /**
     * Shows a static image as an editable preview, restoring its geometry from savedState when one
     * is given.
     */
    private fun showImagePreview(path: String, savedState: StickerStaticImageInfo?) {
        val previewView =
            LayoutInflater.from(context).inflate(R.layout.stick_preview, null).findViewById<StickerBorderControllerView>(R.id.previewContainer)!!
        previewView.setImageSource(path)
        StickerImageBinder(previewView, savedState, touchListener = onOutlineTouchListener) { view ->
            // 添加取消
            currentImagePreview = null
            // Cancelling an edit records IMAGE_REMOVE with the saved before-state. Cancelling a
            // new sticker leaves both states null, so nothing is recorded.
            recordImageOperation(path, savedImageState, null, null)
            savedImageState = null
            editingImage = null
            container?.removeView(previewView)
        }
        // Only the path and view are known here; finishImagePaste fills in position, size and
        // rotation.
        currentImagePreview = StickerStaticImageInfo(path, previewView)
        container?.addView(previewView, container.layoutParams)
    }


    /**
     * ======================= 动图 apply ============================
     */

    private fun applyGifOperations(gifs: MutableList<GifEntry>, allState: List<EffectOperate>) {
        // Each handler returns the entry with its current controller; writing it back lets a later
        // undo reach the live paster.
        gifs.forEachIndexed { index, gif ->
            val newGif = when (gif.type) {
                EffectOperateType.GIF_ADD -> addGif(gif, allState)
                EffectOperateType.GIF_CHANGE -> changeGif(gif)
                EffectOperateType.GIF_REMOVE -> removeGif(gif)
                else -> null
            }
            if (newGif != null) {
                gifs[index] = newGif
            }
        }
    }

    /**
     * Creates a new paster from the after-state and repoints every history entry that held the old
     * controller. A null after-state yields a null controller and no repointing.
     */
    private fun addGif(gif: GifEntry, allState: List<EffectOperate>): GifEntry {
        val controller = ensureGifController(gif.path, gif.after, previousController = null)
        replaceGifController(gif.controller, controller, allState)
        return gif.copy(controller = controller)
    }

    /**
     * Reuses the existing controller and applies the after-state to it, so no repointing is
     * needed.
     */
    private fun changeGif(gif: GifEntry): GifEntry {
        val controller = ensureGifController(gif.path, gif.after, previousController = gif.controller)
        return gif.copy(controller = controller)
    }

    /**
     * The entry is returned unchanged, so undo can rebuild the gif from its before-state.
     */
    private fun removeGif(gif: GifEntry): GifEntry {
        val controller = gif.controller
        if (controller != null) {
            editor.pasterManager.remove(controller)
            gifPreviews.remove(controller)
        }
        return gif
    }

    /**
     * ======================= 动图 revert ============================
     */

    private fun revertGifOperations(gifs: MutableList<GifEntry>, allState: List<EffectOperate>) {
        // The loop walks back to front and reads each entry by index, because replaceGifController
        // may already have rewritten entries of this same list through allState.
        for (index in gifs.indices.reversed()) {
            val gif = gifs[index]
            val newGif = when (gif.type) {
                EffectOperateType.GIF_ADD -> revertGifAdd(gif)
                EffectOperateType.GIF_CHANGE -> revertGifChange(gif)
                EffectOperateType.GIF_REMOVE -> revertGifRemove(gif, allState)
                else -> null
            }
            if (newGif != null) {
                gifs[index] = newGif
            }
        }
    }

    /**
     * Mirrors removeGif: the paster and its renderer are dropped, and the entry keeps its
     * before-state.
     */
    private fun revertGifAdd(gif: GifEntry): GifEntry {
        val controller = gif.controller
        if (controller != null) {
            editor.pasterManager.remove(controller)
            gifPreviews.remove(controller)
        }
        return gif
    }

    /**
     * Applies the before-state to the same controller.
     */
    private fun revertGifChange(gif: GifEntry): GifEntry {
        val controller = ensureGifController(gif.path, gif.before, previousController = gif.controller)
        return gif.copy(controller = controller)
    }

    /**
     * Recreates the removed gif from its before-state as a new paster and repoints the history to
     * it.
     */
    private fun revertGifRemove(gif: GifEntry, allState: List<EffectOperate>): GifEntry {
        val controller = ensureGifController(gif.path, gif.before, previousController = null)
        replaceGifController(gif.controller, controller, allState)
        return gif.copy(controller = controller)
    }

    /**
     * Registration makes a rebuilt gif editable again through editGifSticker.
     */
    private fun registerGifPreview(preview: ImageRenderer) {
        val controller = preview.controller
        if (controller != null) {
            gifPreviews[controller] = preview
        }
    }

    /**
     * Returns null without touching the editor when info is null. Otherwise it reuses
     * previousController or adds a full-length paster, binds a new non-interactive renderer to it,
     * shows it and then applies info.
     */
    private fun ensureGifController(
        path: String, info: StickerGifInfo?, previousController: AliyunPasterController?
    ): AliyunPasterController? {
        info ?: return null
        val pasterManager = editor.pasterManager
        val controller =
            previousController ?: pasterManager.addPasterWithStartTime(Source(path), 0, Long.MAX_VALUE, TimeUnit.MILLISECONDS)

        val previewView = LayoutInflater.from(context).inflate(R.layout.stick_preview, null).findViewById<StickerBorderControllerView>(R.id.previewContainer)!!
        val preview = ImageRenderer(
            view = previewView,
            controller = controller,
            isNew = true,
            touchListener = null,
        ) { v -> onPreviewClicked(v) }
        controller.setPasterView(preview)
        container?.addView(previewView, container.layoutParams)
        preview.show()
        preview.applyInfo(info)
        // A reused controller gets a new overlay, so its old one is removed from the container and
        // only one view per paster stays.
        previousController?.let { old -> gifViews.remove(old)?.let { container?.removeView(it) } }
        gifViews[controller] = previewView
        // Posted to the view's message queue, so the renderer is registered after this call has
        // returned.
        previewView.post {
            registerGifPreview(preview)
        }
        return controller
    }

    /**
     * ======================= 静图 apply ============================
     */
    private fun applyImageOperations(images: MutableList<ImageOperate>, allState: List<EffectOperate>) {
        // Same in-place write-back as the gif replay, so later undo and redo calls work on the
        // rebuilt image pasters.
        images.forEachIndexed { index, item ->
            val newItem = when (item.type) {
                EffectOperateType.IMAGE_ADD -> addImageOperation(item, allState)
                EffectOperateType.IMAGE_CHANGE -> changeImageOperation(item, allState)
                EffectOperateType.IMAGE_REMOVE -> removeImageOperation(item)
                else -> null
            }
            if (newItem != null) {
                images[index] = newItem
            }
        }
    }

    /**
     * The recorded paster may already be gone from the editor; recreateImagePaster removes it if
     * present and builds a new one from the after-state.
     */
    private fun addImageOperation(operate: ImageOperate, allState: List<EffectOperate>): ImageOperate {
        val image = recreateImagePaster(operate.after, operate.image)
        replaceImageInOperations(operate.image, image, allState)
        return operate.copy(image = image)
    }

    /**
     * A static paster is not edited in place: the change removes the old paster, adds a new one
     * and repoints the history.
     */
    private fun changeImageOperation(operate: ImageOperate, allState: List<EffectOperate>): ImageOperate {
        val image = recreateImagePaster(operate.after, operate.image)
        replaceImageInOperations(operate.image, image, allState)
        return operate.copy(image = image)
    }

    /**
     * The entry keeps its before-state so undo can recreate the image.
     */
    private fun removeImageOperation(operate: ImageOperate): ImageOperate {
        val image = operate.image
        if (image != null) {
            editor.pasterManager.remove(image)
            imagePreviews.remove(image)
        }
        return operate
    }

    /**
     * Replaces a static image paster with one built from info. With null info it returns null and
     * leaves oldImage in place. The new paster runs from 0 for the full stream duration and takes
     * contentWidth, contentHeight, x, y and rotate from info.
     */
    private fun recreateImagePaster(
        info: StickerStaticImageInfo?, oldImage: AliyunPasterControllerImage?
    ): AliyunPasterControllerImage? {
        info ?: return null
        if (oldImage != null) {
            editor.pasterManager.remove(oldImage)
            imagePreviews.remove(oldImage)
        }
        val image = editor.pasterManager.addImage(Source(info.path))
        image.setDuration(editor.playerController.streamDuration, TimeUnit.MILLISECONDS)
        image.setStartTime(0, TimeUnit.MILLISECONDS)
        image.setSize(info.contentWidth.toFloat(), info.contentHeight.toFloat())
        image.setPosition(PointF(info.x, info.y))
        image.setRotate(info.rotate)
        image.apply()
        // Stored so that editImageSticker can reopen the rebuilt image.
        imagePreviews[image] = info
        return image
    }


    /**
     * ======================= 静图 revert ============================
     */

    private fun revertImageOperations(images: MutableList<ImageOperate>, allState: List<EffectOperate>) {
        // Walked back to front and read by index, as in the gif revert, because
        // replaceImageInOperations can rewrite entries of this list.
        for (index in images.indices.reversed()) {
            val operate = images[index]
            val newItem = when (operate.type) {
                EffectOperateType.IMAGE_ADD -> revertImageAdd(operate)
                EffectOperateType.IMAGE_CHANGE -> revertImageChange(operate, allState)
                EffectOperateType.IMAGE_REMOVE -> revertImageRemove(operate, allState)
                else -> null
            }
            if (newItem != null) {
                images[index] = newItem
            }
        }
    }

    /**
     * Mirrors removeImageOperation; the before-state stays in the entry.
     */
    private fun revertImageAdd(operate: ImageOperate): ImageOperate {
        val image = operate.image
        if (image != null) {
            editor.pasterManager.remove(image)
            imagePreviews.remove(image)
        }
        return operate
    }

    /**
     * Rebuilds the image from its before-state and moves every reference from the after-state
     * paster to it.
     */
    private fun revertImageChange(
        operate: ImageOperate,
        allState: List<EffectOperate>
    ): ImageOperate {
        val oldImage = operate.image
        val newImage = recreateImagePaster(operate.before, oldImage)
        replaceImageInOperations(oldImage, newImage, allState)
        return operate.copy(image = newImage)
    }

    /**
     * Brings back a removed image from its before-state; the removed paster reference is replaced
     * across the history.
     */
    private fun revertImageRemove(operate: ImageOperate, allState: List<EffectOperate>): ImageOperate {
        val oldImage = operate.image
        val image = recreateImagePaster(operate.before, oldImage)
        replaceImageInOperations(oldImage, image, allState)
        return operate.copy(image = image)
    }

    /**
     * ======================= 替换 ============================
     */
    private fun replaceGifController(
        oldController: AliyunPasterController?,
        newController: AliyunPasterController?,
        allState: List<EffectOperate>
    ) {
        // Does nothing if either side is null. Otherwise every gif entry in any
        // StickerEffectOperate that holds oldController is rewritten. Example: entries A (add, c1)
        // and B (change, c1). Redoing A creates c2, so B now holds c2 and its redo reuses c2.
        if (oldController == null || newController == null) {
            return
        }
        allState.forEach { operate ->
            if (operate is StickerEffectOperate) {
                operate.gifs.list.forEachIndexed { idx, gif ->
                    if (gif.controller == oldController) {
                        operate.gifs.list[idx] = gif.copy(controller = newController)
                    }
                }
            }
        }
    }

    /**
     * Image counterpart of replaceGifController; entries are matched on equality with oldImage and
     * rewritten in place.
     */
    private fun replaceImageInOperations(
        oldImage: AliyunPasterControllerImage?,
        newImage: AliyunPasterControllerImage?,
        allState: List<EffectOperate>
    ) {
        if (oldImage == null || newImage == null) {
            return
        }
        allState.forEach { operate ->
            if (operate is StickerEffectOperate) {
                operate.images.list.forEachIndexed { index, item ->
                    if (item.image == oldImage) {
                        operate.images.list[index] = item.copy(image = newImage)
                    }
                }
            }
        }
    }


    /**
     * ======================= 其他 ============================
     */

    private fun finishImagePaste(newList: List<EffectOperate>?): AliyunPasterControllerImage? {
        // Turns the open image preview into an editor paster, records the matching history entry
        // and removes the preview.
        var newImage: AliyunPasterControllerImage? = null
        val info = currentImagePreview
        if (info != null) {
            // A missing center falls back to 0 for that coordinate.
            val x = info.view.center?.get(0) ?: 0f
            val y = info.view.center?.get(1) ?: 0f
            // The sign of the view's rotation is flipped before the value goes to the paster and
            // the stored info.
            val r = -info.view.rotation
            val contentView = info.view.contentView as FrameLayout
            var width = 0f
            var height = 0f
            // Size is measured only when the content holds exactly one child; otherwise the paster
            // is sized 0 by 0.
            if (contentView.childCount == 1) {
                val view = contentView.getChildAt(0) as ImageView
                val layoutParams = view.layoutParams
                val caWidth = layoutParams.width
                val caHeight = layoutParams.height
                info.imageWidth = caWidth
                info.imageHeight = caHeight
                val drawable = view.drawable
                if (drawable != null) {
                    val matrix = view.imageMatrix
                    val src = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
                    val dst = RectF()
                    // The drawable bounds are mapped through the image matrix to get the size
                    // drawn on screen. Example: a 200×100 drawable under a 0.5 scale gives dst
                    // 100×50, so setSize(100, 50).
                    matrix.mapRect(dst, src)
                    //该宽高正常的宽高，供SDK使用
                    width = dst.width()
                    height = dst.height()
                }
            }

            info.contentWidth = info.view.contentView.width
            info.contentHeight = info.view.contentView.height
            info.rotate = r
            info.x = x
            info.y = y
            val currentPaster = editor.pasterManager.addImage(Source(info.path))
            currentPaster.setDuration(editor.playerController.streamDuration, TimeUnit.MILLISECONDS)
            currentPaster.setStartTime(0, TimeUnit.MILLISECONDS)
            currentPaster.setSize(width, height)
            currentPaster.setPosition(PointF(x, y))
            currentPaster.setRotate(r)
            currentPaster.apply()
            imagePreviews[currentPaster] = info
            newImage = currentPaster
            // With savedImageState null this is an add; otherwise it is a change only when the
            // state differs.
            recordImageOperation(info.path, savedImageState, info, currentPaster)
            // Both the history and the pending operate may still point at the paster removed when
            // the edit began; they are moved to currentPaster.
            newList?.let {
                replaceImageInOperations(editingImage, currentPaster, it)
            }
            pendingOperate?.let { replaceImageInOperations(editingImage, currentPaster, listOf(it)) }
            savedImageState = null
            // The SDK paster now draws the image, so the preview overlay is taken down.
            container?.removeView(info.view)
        }
        // Cleared even when no preview was open, so a later commit cannot reuse a stale
        // editingImage.
        currentImagePreview = null
        editingImage = null
        return newImage
    }

    /**
     * Records an entry from the before/after pair: null→info gives GIF_ADD, saved→null gives
     * GIF_REMOVE, and saved→info gives GIF_CHANGE only when eq fails. Both null, or equal states,
     * add nothing.
     */
    private fun recordGifOperation(
        path: String, savedState: StickerGifInfo?,
        info: StickerGifInfo?, controller: AliyunPasterController?
    ) {
        when {
            savedState == null && info != null -> pendingOperate?.gifs?.list?.add(
                GifEntry(
                    EffectOperateType.GIF_ADD, path, null, info, controller = controller
                )
            )

            savedState != null && info == null -> pendingOperate?.gifs?.list?.add(
                GifEntry(
                    EffectOperateType.GIF_REMOVE, path, savedState, null, controller = controller
                )
            )

            savedState != null && info != null -> {
                if (!savedState.eq(info)) {
                    pendingOperate?.gifs?.list?.add(
                        GifEntry(
                            EffectOperateType.GIF_CHANGE, path, savedState, info, controller = controller
                        )
                    )
                }
            }

            else -> {
                // 无操作
            }
        }
    }

    /**
     * Same rules as recordGifOperation; add and change entries store copies of info.
     */
    private fun recordImageOperation(
        path: String, savedState: StickerStaticImageInfo?,
        info: StickerStaticImageInfo?, controller: AliyunPasterControllerImage?
    ) {
        when {
            savedState == null && info != null -> pendingOperate?.images?.list?.add(
                ImageOperate(
                    EffectOperateType.IMAGE_ADD, path, null, info.copy(), controller
                )
            )

            savedState != null && info == null -> pendingOperate?.images?.list?.add(
                ImageOperate(
                    EffectOperateType.IMAGE_REMOVE, path, savedState, null, controller
                )
            )

            savedState != null && info != null -> {
                if (!savedState.eq(info)) {
                    pendingOperate?.images?.list?.add(
                        ImageOperate(
                            EffectOperateType.IMAGE_CHANGE, path, savedState.copy(), info.copy(), controller
                        )
                    )
                }
            }

            else -> {
                // 无操作
            }
        }
    }


    private fun onPreviewClicked(v: View) {

    }

    /**
     * Drops the overlay and the renderer registration. An existing gif gets a GIF_REMOVE entry; a
     * new one has no saved state and records nothing.
     */
    private fun onGifEditCancel(previewView: StickerBorderControllerView, editPaster: AliyunPasterController) {
        container?.removeView(previewView)
        gifPreviews.remove(editPaster)
        val path = editPaster.effect.source.path
        recordGifOperation(path, savedGifState, null, editPaster)
        currentGifPreview = null
        savedGifState = null
    }

}
