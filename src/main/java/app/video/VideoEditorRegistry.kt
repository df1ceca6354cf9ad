package app.video

import app.caption.VideoEditorController
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.torvatec.cn_video_edit_plugin.view.VideoThumbnailView
import pigeon.VideoEditFlutterApi

/**
 * Stores global/static references for video editor instances and controllers.
 * Timestamps are kept in a LinkedHashMap keyed by string.
 */
object VideoEditorRegistry {

    /** The active Aliyun SDK editor engine. */
    var editor: AliyunIEditor? = null

    /** Thumbnail view of the loaded video. */
    var thumbnailView: VideoThumbnailView? = null

    /** Flutter-side API notified of play state and split enable status changes. */
    var playerController: VideoEditFlutterApi? = null

    var mediaController: VideoEditorController? = null

    /** Insertion-ordered map of string keys to long values. */
    val timestamps: MutableMap<String, Long> = mutableMapOf()

    @JvmField
    var isReady: Boolean = false

    /** Seeks the editor to [timeMs] milliseconds. */
    fun seekTo(timeMs: Long) {
        // Milliseconds are multiplied by 1_000 for the editor, so 1_500 ms becomes 1_500_000.
        editor?.seek(timeMs * 1_000)
    }

    /** Starts or pauses playback and notifies Flutter listeners. */
    fun setPlaying(playing: Boolean) {
        editor?.let { if (playing) it.play() else it.pause() }
        // Delivery results from Flutter are ignored.
        playerController?.onPlayStateChanged(playing) { _ -> }
        // Splitting is reported as enabled on both play and pause.
        playerController?.onVideoSplitEnableStatusChanged(true) { _ -> }
    }
}
