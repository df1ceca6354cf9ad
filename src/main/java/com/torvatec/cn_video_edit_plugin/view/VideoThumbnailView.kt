package com.torvatec.cn_video_edit_plugin.view

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import app.editor.effect.ClipSegment
import app.video.VideoEditorRegistry
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.platform.PlatformView

/**
 * The strip under the edit preview: one frame per clip on the timeline, as wide as the clip is long, scrolled
 * to the play position.
 */
class VideoThumbnailView(
    private val context: Context,
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
    lifecycle: Lifecycle,
) : PlatformView {
    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val scroller = HorizontalScrollView(context).apply {
        addView(strip, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
    private var segments: Map<String, ClipSegment> = emptyMap()

    override fun getView(): View = scroller

    override fun dispose() {
        strip.removeAllViews()
    }

    /** Segments by source path; the timeline's clip order decides which are shown. */
    fun updateClips(segments: Map<String, ClipSegment>) {
        this.segments = segments.toMap()
        refresh()
    }

    fun refresh() {
        strip.removeAllViews()
        val sources = VideoEditorRegistry.editor?.sourcePartManager?.allClips?.map { it.source } ?: segments.keys
        sources.mapNotNull { segments[it] }.forEach { segment ->
            val frame = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(Color.DKGRAY)
                setImageBitmap(frameOf(segment))
            }
            strip.addView(frame, LinearLayout.LayoutParams(widthOf(segment.duration), ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** The play position in microseconds. */
    fun seekTo(positionUs: Long) {
        scroller.scrollTo(widthOf(positionUs / 1000), 0)
    }

    /** The first frame of the segment, or null where it can't be read. */
    private fun frameOf(segment: ClipSegment) = runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(segment.source)
            retriever.getFrameAtTime(segment.startTime * 1000)
        } finally {
            retriever.release()
        }
    }.getOrNull()

    /** Clip times are in milliseconds. */
    private fun widthOf(ms: Long) = (ms * PIXELS_PER_SECOND / 1000).toInt().coerceAtLeast(1)

    private companion object {
        const val PIXELS_PER_SECOND = 60L
    }
}
