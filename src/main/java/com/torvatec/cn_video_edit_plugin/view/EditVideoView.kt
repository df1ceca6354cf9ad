/*
 * Runs the Aliyun video editor inside a Flutter platform view: getView builds a FrameLayout
 * holding a SurfaceView, initWithPath posts editor setup onto that surface and installs tap
 * handling, and the public methods forward to the filter, sticker, music, caption, clip and export
 * helpers created during setup. Committed effects are appended to operationList with
 * operationIndex as a cursor, and undo/redo dispatch on each entry's type to the matching helper.
 * Progress and play state go to Flutter over the pigeon channel, and the editor is shared through
 * VideoEditorRegistry until dispose clears it. getView must run before initWithPath, and
 * helper-backed methods only after the posted setup has run.
 */
package com.torvatec.cn_video_edit_plugin.view

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.caption.CaptionTextEditor
import app.caption.VideoProjectImporter
import app.caption.VideoEditorController
import app.caption.ExportControl
import app.caption.FilterControl
import app.caption.MusicControl
import app.caption.StickerEditController
import app.editor.effect.EffectOperate
import app.editor.effect.FilterOperate as FilterEffectOperate
import app.editor.effect.MusicOperate as MusicEffectOperate
import app.editor.effect.SplitEffectOperate
import app.editor.effect.StickerEffectOperate
import app.editor.effect.StickerType
import app.editor.effect.TextEffectOperate
import app.video.VideoEditorRegistry
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.aliyun.svideosdk.editor.AliyunPasterController
import com.aliyun.svideosdk.editor.EditorCallBack
import com.aliyun.svideosdk.editor.impl.AliyunEditorFactory
import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerCompoundCaption
import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerImage
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.platform.PlatformView
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pigeon.SurpriseVideoInfo
import pigeon.VideoEditFlutterApi
import pigeon.VideoTextColor

/**
 * 视频编辑控制器聚合视图
 *
 * 负责初始化编辑器、拆分/编辑海报效果以及与 Flutter 端的交互，统一管理视频编辑功能。
 */
class EditVideoView(
    private val context: Context,
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
    private val lifecycle: Lifecycle,
) : PlatformView, DefaultLifecycleObserver {

    /**
     * Declared inside the class, these helpers can read and write the view's private members,
     * either as extension receiver or as an explicit parameter.
     */
    companion object {
        /**
         * 记录一次编辑操作：若当前记录点不在列表末尾，先丢弃其后的记录。
         */
        private fun EditVideoView.recordOperation(operation: EffectOperate) {
            // A cursor below -1 is outside the valid range, so the operation is not recorded.
            if (operationIndex < -1) return
            // After undos the cursor sits before the end, and the redo entries are cut off before
            // appending. Example: 5 entries with cursor 2 keep entries 0..2, the new one becomes
            // entry 3 and the cursor becomes 3.
            if (operationIndex != operationList.size - 1) {
                operationList = operationList.subList(0, operationIndex + 1)
            }
            operationList.add(operation)
            operationIndex++
        }

        /**
         * 初始化编辑器组件：根据工程路径构建编辑器，绑定滤镜/贴纸/音乐/字幕/剪辑/导出等模块。
         */
        private fun initEditor(
            editVideoView: EditVideoView,
            path: String,
        ) {
            // When no project config is produced, setup stops here and none of the editor or
            // helper fields below are assigned.
            val projectUri = VideoProjectImporter(editVideoView.context)
                .generateProjectConfig(path)
                ?: return
            val editor = AliyunEditorFactory.creatAliyunEditor(
                Uri.parse(projectUri),
                editVideoView.editorCallBack
            )
            editor.apply {
                // Runs inside the surfaceView.post from initWithPath, so the sizes are whatever
                // the surface has at that moment.
                pasterManager.setDisplaySize(
                    editVideoView.surfaceView.width,
                    editVideoView.surfaceView.height
                )
                init(editVideoView.surfaceView, editVideoView.context)
                setDisplayMode(VideoDisplayMode.FILL)
                setVolume(50)
                // 显示背景视频使用的填充色值（ARGB 格式）
                setFillBackgroundColor(Color.BLACK)
                play()
            }
            // The field is assigned before publishing so the registry and the helpers built below
            // all use this same instance; dispose nulls the registry slot again.
            editVideoView.editor = editor
            VideoEditorRegistry.editor = editVideoView.editor

            // Duration is divided by 1E6 to give seconds, e.g. 15,000,000 becomes 15.0; the empty
            // lambdas ignore Flutter's reply.
            editVideoView.channel.onVideoDuration(editVideoView.editor.duration / 1E6) {}
            editVideoView.channel.onEditorSetupDoneCallback(true){}
            // Every helper is built only after editor is set because each takes it; until this
            // point their lateinit fields are unassigned.
            editVideoView.filterControl = FilterControl(editVideoView.context, editVideoView.editor)
            // The two callbacks let the sticker helper switch editMode between GIF and IMAGE and
            // send touches on stickers to the same hit test used for taps on the surface.
            editVideoView.stickerControl = StickerEditController(
                editVideoView.context,
                editVideoView.editor,
                editVideoView.frameLayout,
                { isGif -> updateMediaType(editVideoView, isGif) },
                { touchedView, event -> onStickerTouch(editVideoView, touchedView, event) }
            )
            editVideoView.musicControl =
                MusicControl(editVideoView.editor, editVideoView.startTime)
            editVideoView.textControl = CaptionTextEditor(
                editVideoView.context,
                editVideoView.editor,
                editVideoView.frameLayout,
                { switchToText(editVideoView) },
                { operate -> onTextCallback(editVideoView, operate) }
            )
            // The clip helper is both kept as clipControl and published as the registry's
            // mediaController.
            VideoEditorRegistry.mediaController =
                VideoEditorController(editVideoView.editor).also {
                    editVideoView.clipControl = it
                }
            // Export work runs in this view's main-thread scope, which dispose cancels.
            editVideoView.exportControl =
                ExportControl(editVideoView.context, editVideoView.editor, editVideoView.scope)
        }


        /**
         * 文字编辑回调：通知 Flutter 端，并记录返回的文字操作。
         */
        private fun onTextCallback(
            editVideoView: EditVideoView,
            textEffectOperate: TextEffectOperate?,
        ) {
            // Flutter is told about text removal on every callback, even when no operation is
            // returned; only a non-null operation is recorded.
            editVideoView.channel.onTextRemoved {}
            textEffectOperate?.let { operate ->
                editVideoView.recordOperation(operate)
            }
        }

        private fun updateMediaType(
            editVideoView: EditVideoView,
            isGif: Boolean,
        ) {
            editVideoView.editMode = if (isGif) StickerType.GIF else StickerType.IMAGE
        }

        private fun onStickerTouch(
            editVideoView: EditVideoView,
            touchedView: View,
            event: MotionEvent?,
        ): Boolean {
            // Touches on a sticker use the same hit test as single taps on the surface.
            return editVideoView.handleTouch(event!!)
        }

        private fun switchToText(
            editVideoView: EditVideoView
        ) {
            editVideoView.editMode = StickerType.TEXT
        }


    }

    /**
     * All callbacks to Dart go through this pigeon API on the plugin's binary messenger.
     */
    private val channel = VideoEditFlutterApi(flutterPluginBinding.binaryMessenger)

    /**
     * Main-dispatcher scope, so progress handling and exports launched here run on the main
     * thread; dispose cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // 当前编辑模式枚举（文字、GIF 贴纸、图片贴纸、初始值）
    private var editMode: StickerType = StickerType.NONE

    //每次操作贴纸 |文字 |滤镜 |音乐 |剪辑均会被记录到此 [operationList]，供撤销/重做进行回放处理。
    private var operationList: MutableList<EffectOperate> = mutableListOf()

    //编辑器在 [operationList]  中的当前记录点
    private var operationIndex: Int = -1


    /**
     * 视频播放回调：播放结束时重新播放，播放过程中同步缩略图并向 Flutter 端上报播放进度。
     */
    private val editorCallBack: EditorCallBack = object : EditorCallBack {

        override fun onEnd(errorCode: Int) {
            // Reaching the end restarts playback, so the preview loops.
            editor.replay()
        }

        override fun onError(errorCode: Int) {
        }

        override fun onDataReady() {
        }

        override fun onCustomRender(
            direction: Int,
            width: Int,
            height: Int,
            currentPlayTime: Long,
        ): Int {
            return 0
        }


        override fun onTextureRender(
            flag: Int,
            w: Int,
            h: Int,
            frameInfomation: Long,
        ): Int {
            return 0
        }

        override fun onPlayProgress(
            streamProgress: Long,
            aeProgress: Long,
        ) {
            // Progress arrives from the editor; the work is moved onto the main scope before
            // touching the thumbnail view and the channel.
            scope.launch {
                VideoEditorRegistry.thumbnailView?.seekTo(streamProgress)
                val currentTime = System.currentTimeMillis()
                // Throttles Flutter updates to at most one every 300 ms: last send at 1000 and now
                // 1250 gives 250, skipped; at 1300 the gap is 300 and it is sent. lastProgressTime
                // starts at 0, so the first callback always sends.
                if (currentTime - lastProgressTime > 299) {
                    // aeProgress is divided by 1E6 to seconds, matching getDuration.
                    channel.onVideoPlayProgress(aeProgress / 1E6) {}
                    lastProgressTime = currentTime
                }
            }
        }
    }

    /**
     * These helpers are assigned only by initEditor; using one before setup finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filterControl: FilterControl //编辑器操作的 辅助类通过 lateinit 初始化
    lateinit var stickerControl: StickerEditController
    lateinit var musicControl: MusicControl

    // field reference used during asynchronous setup
    lateinit var textControl: CaptionTextEditor
    lateinit var clipControl: VideoEditorController
    lateinit var exportControl: ExportControl

    /**
     * dispose and onPause check isInitialized before use; the playback, seek and duration methods
     * do not.
     */
    lateinit var editor: AliyunIEditor

    /**
     * Start value handed to MusicControl; nothing in this class changes it from 0.
     */
    private var startTime = 0L
    /**
     * Wall-clock milliseconds of the last progress message sent to Flutter.
     */
    private var lastProgressTime = 0L
    /**
     * Created in getView; initWithPath touches it, so getView must have run first.
     */
    private lateinit var surfaceView: SurfaceView
    /**
     * Null until the first getView, which makes later calls return the same container.
     */
    private var frameLayout: FrameLayout? = null

    init {
        // Registered so onPause can pause the editor; dispose removes the observer.
        lifecycle.addObserver(this)
    }

    override fun getView(): View {
        // 将 surfaceView 添加进容器视图 [FrameLayout]，视频的绘制内容将展示到此区域。
        if (frameLayout == null) {
            surfaceView = SurfaceView(context)
            frameLayout = FrameLayout(context).apply {
                // -1 for both sizes is MATCH_PARENT, so the surface fills the container.
                addView(surfaceView, ViewGroup.LayoutParams(-1, -1))
            }

        }
        // Each call republishes the channel as the registry's player controller; dispose clears
        // it.
        VideoEditorRegistry.playerController = channel
        return frameLayout!!
    }


    override fun dispose() {
        // The editor and exportControl are lateinit, so they are only released if initEditor set them.
        // The shared registry references are cleared so other components don't keep using this
        // editor.
        lifecycle.removeObserver(this)
        if (::editor.isInitialized) editor.onDestroy()
        if (::exportControl.isInitialized) exportControl.cancelExport()
        VideoEditorRegistry.editor = null
        VideoEditorRegistry.playerController = null
        VideoEditorRegistry.mediaController = null
        VideoEditorRegistry.timestamps.clear()
        // Cancelling the scope drops progress updates still queued after disposal.
        scope.coroutineContext.cancel()
    }


    /**
     * Needs initEditor to have finished, as filterControl is lateinit.
     */
    fun loadFilters(names: List<String>, callback: (Result<Map<String, ByteArray>>) -> Unit) {
        filterControl.loadFilterCovers(names, callback)
    }

    fun reset() {}

    fun refresh() {}

    fun hasMusicTrack(): Boolean = musicControl.hasMusic()

    fun removeMusic(): Boolean = musicControl.removeMusic()

    /**
     * Only calls saveSnapshot on the clip helper; takeClip later records any non-null result of
     * diffFromSnapshot.
     */
    fun clearClipList() {
        clipControl.saveSnapshot()
    }

    /**
     * The state checks keep pause and play from being issued when the editor is already in that
     * state.
     */
    fun pausePlayback() {
        if (!editor.isPaused) {
            editor.pause()

        }
    }

    fun resumePlayback() {
        if (!editor.isPlaying) {
            editor.play()

        }
    }

    /**
     * Editor duration in microseconds converted to seconds.
     */
    fun getDuration(): Double = editor.duration / 1E6

    /**
     * Export status is reported through the channel together with requestId; an IOException goes
     * to the caller.
     */
    @Throws(IOException::class)
    fun export(outputPath: String, requestId: Long) {
        exportControl.export(channel, outputPath, requestId)
    }

    /**
     * The current operationList reference is passed on each call because recordOperation can
     * replace the field with a sublist.
     */
    fun addSticker(
        path: String,
        hasText: Boolean,
    ) {
        //将自定义贴纸添加到当前视频画面中
        stickerControl.addSticker(path, hasText, operationList)
    }


    fun clearStickers() {
        stickerControl.ensureOperate()
    }

    /**
     * Each operation produced by the commit is recorded, and editMode returns to NONE so the next
     * image-sticker tap passes false.
     */
    fun resetStickers() {
        // 提交当前贴纸编辑，并记录产生的贴纸操作
        stickerControl.commitOperate(operationList) {
            recordOperation(it)
        }
        editMode = StickerType.NONE
    }

    fun resetTextInput() {
        textControl.ensureOperate()
    }

    /**
     * 提交当前文字编辑结果并写入操作列表，随后退出编辑模式。
     */
    fun removeLastText() {
        // A null commit records nothing and skips clearOperate; editMode is still reset
        // afterwards.
        val operate = textControl.commitEdit()
        operate?.let {
            recordOperation(it)
            textControl.clearOperate()
        }
        editMode = StickerType.NONE
    }

    fun applyFilter(path: String?) = filterControl.applyFilter(path)

    fun setText(text: String) {
        textControl.updateText(text, channel)
    }


    fun setTextColor(color: VideoTextColor) {
        textControl.updateColor(color, channel)
    }

    fun setMusicPath(musicPath: String) = musicControl.applyMusic(musicPath)

    fun setMusicOffset(timestamp: Long): Boolean = musicControl.setMusicWeight(timestamp)

    fun setMusicStart(offset: Long): Boolean = musicControl.setClipWeight(offset)

    fun createDefaultFont(path: String, color: VideoTextColor) {
        textControl.createCaption(path, color)
    }

    /**
     * Each take method pulls the pending change from its helper, records it when non-null and
     * returns it; null leaves the history untouched.
     */
    fun takeMusic(): MusicEffectOperate? = musicControl.takeMusicChange()?.also {
        recordOperation(it)
    }

    fun takeFilter(): FilterEffectOperate? = filterControl.takeFilterChange()?.also {
        recordOperation(it)
    }

    fun takeClip(): SplitEffectOperate? = clipControl.diffFromSnapshot()?.also {
        recordOperation(it)
    }

    // Seconds from Flutter; the editor seeks in microseconds.
    fun seekTo(position: Double) {
        // Example: 2.5 seconds becomes 2,500,000.
        editor.seek((position * 1E6).toLong())
    }

    fun clearClips() = clipControl.refreshThumbnail()

    fun addClips(paths: List<String>): Boolean = clipControl.replaceAllClips(paths, channel)


    fun getClipPaths(): List<String> = clipControl.getClipSources()

    fun setFont(fontPath: String) = textControl.updateFontPath(fontPath, channel)

    /**
     * Cursor -1 means no recorded operation is applied. With 3 entries and cursor 2, canUndo is
     * true and canRedo is false.
     */
    fun canUndo(): Boolean = operationIndex > -1

    fun canRedo(): Boolean = operationIndex < operationList.size - 1

    // 撤销当前记录点的操作，并将记录点前移
    fun undo() {
        // The bounds check keeps the index inside the list after a truncation or an empty history.
        if (operationIndex >= 0 && operationIndex <= operationList.size - 1) {
            // Post-decrement reads the entry at the cursor, then moves back: cursor 1 undoes entry
            // 1 and leaves cursor 0. An entry of any other type still moves the cursor but
            // triggers nothing.
            when (val operate = operationList[operationIndex--]) {
                is MusicEffectOperate -> musicControl.pushMusic(operate, channel)
                is FilterEffectOperate -> filterControl.pushFilterName(operate, channel)
                is StickerEffectOperate -> stickerControl.undoOperate(operate, operationList)
                is TextEffectOperate -> textControl.applyOperate(operate, operationList)
                is SplitEffectOperate -> clipControl.undoClips(operate, channel)
            }
        }
    }

    // 将记录点后移，并重新应用该处的操作
    fun redo() {
        // Cursor -1 is allowed here so the first entry can be redone after undoing everything.
        if (operationIndex >= -1 && operationIndex < operationList.size - 1) {
            // Pre-increment moves first, then applies: cursor -1 applies entry 0 and leaves cursor
            // 0.
            when (val operate = operationList[++operationIndex]) {
                is MusicEffectOperate -> musicControl.pushSecondaryMusic(operate, channel)
                is FilterEffectOperate -> filterControl.pushFilterCover(operate, channel)
                is StickerEffectOperate -> stickerControl.applyOperate(operate, operationList)
                is TextEffectOperate -> textControl.revertOperate(operate, operationList)
                is SplitEffectOperate -> clipControl.redoClips(operate, channel)
            }
        }
    }

    fun removeClip(clipIndex: Long): Boolean = clipControl.removeClip(clipIndex, channel)

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Lifecycle pauses can arrive before setup, hence the isInitialized guard; Flutter is told
        // playback stopped either way.
        if (::editor.isInitialized && !editor.isPaused) {
            editor.pause()
        }
        channel.onPlayStateChanged(false) {}
    }

    fun mergeClips(
        clipIndex: Long,
        clipPath: String,
        clipOtherPath: String,
    ) = clipControl.splitClip(clipIndex, clipPath, clipOtherPath)


    fun getClipState(): SurpriseVideoInfo? {
        return clipControl.getCurrentClipPosition()
    }

    fun addVideoClip(path: String) = clipControl.addClip(path, channel)


    fun initWithPath(path: String) {
        // SurfaceView 绘制完成或加入窗口后，执行编辑器初始化逻辑。
        surfaceView.post {
            // Posting defers setup until the surface is attached, so initEditor reads its current
            // size.
            initEditor(this, path)
        }
        // 单击处理：命中贴纸时切换对应编辑模式并向 Flutter 端派发事件。
        surfaceView.setOnTouchListener(object : View.OnTouchListener {
            // One detector per listener, so its gesture state persists across touch events.
            private val gestureDetector =
                GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
                    // Fires only for a tap not followed by a second tap, so double taps do not run
                    // the hit test.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        return handleTouch(e)
                    }
                })

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true for every event, including ACTION_DOWN, keeps the rest of the
                // gesture flowing to this listener and the detector.
                event?.let { gestureDetector.onTouchEvent(it) }
                return true
            }

        })
    }

    /**
     * 根据触点进行贴纸命中检测：若命中则根据类型调用对应控制器并更新编辑模式。
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        // Hit test at the touch point; no sticker there consumes the event without changing
        // editMode.
        val controller = editor.pasterManager.findControllerAtPoint(
            PointF(event.x, event.y),
            0
        ) ?: return true
        when (controller) {
            is AliyunPasterController -> {
                // The apply block runs with the equality result as this and returns it, so the
                // argument is true unless editMode is TEXT; in that case the open caption is first
                // committed, recorded and cleared. Example: TEXT commits the text and passes
                // false, IMAGE passes true.
                stickerControl.editGifSticker(
                    channel,
                    controller,
                    !(editMode == StickerType.TEXT).apply {
                        if (this) {
                            textControl.commitEdit()?.let { recordOperation(it) }
                            textControl.clearOperate()
                        }
                    }, operationList)
                editMode = StickerType.GIF
            }

            is AliyunPasterControllerImage -> {

                // Short-circuit: with editMode NONE the argument is false and the text block is
                // skipped; GIF or IMAGE passes true; TEXT commits the pending caption and passes
                // false.
                stickerControl.editImageSticker(
                    channel,
                    controller,
                    editMode != StickerType.NONE && !(editMode == StickerType.TEXT).apply {
                        if (this) {
                            textControl.commitEdit()?.let { recordOperation(it) }
                            textControl.clearOperate()
                        }
                    }, operationList)
                editMode = StickerType.IMAGE
            }

            is AliyunPasterControllerCompoundCaption -> {
                // A pending sticker edit is committed, and its operations recorded, only when
                // switching from a GIF or image sticker to a caption.
                if (editMode in listOf<StickerType?>(
                        StickerType.GIF,
                        StickerType.IMAGE
                    )
                ) {
                    stickerControl.commitOperate(operationList) {
                        recordOperation(it)
                    }
                }
                textControl.editCaption(channel, controller, operationList)
                editMode = StickerType.TEXT
            }

            else -> return false
        }
        // true tells the caller the tap hit a known sticker or caption type.
        return true

    }

}
