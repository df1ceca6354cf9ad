/*
 * Keeps the AliyunIEditor's clip track and a per-path cache of ClipSegment values in step. Each
 * editing method changes the track through the source part manager, then calls applySourceChange
 * and play. Most of them then report the new total duration to Flutter and push the cache to the
 * registered thumbnail view. Undo and redo work from snapshots: saveSnapshot records the track as
 * segments, and diffFromSnapshot compares the track with that record and returns an operation.
 * undoClips or redoClips then rebuild the whole track from one side of that operation.
 */
package app.caption

import app.editor.effect.ClipSegment
import app.editor.effect.SplitEffectOperate
import app.video.VideoEditorRegistry
import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.aliyun.svideosdk.transcode.NativeParser
import pigeon.SurpriseVideoInfo
import pigeon.VideoEditFlutterApi

/**
 * 视频编辑器控制层，封装对 AliyunIEditor 的片段操作。
 */
class VideoEditorController(private val editor: AliyunIEditor) {

    /**
     * Keyed by source path, so two clips from the same file share one entry and the later write
     * wins; buildClip, trimClip, undoClips and redoClips write entries, and removeClip never
     * removes one.
     */
    private val clipCache = mutableMapOf<String, ClipSegment>()
    /**
     * Baseline set by saveSnapshot; it starts empty, so a diff taken before any snapshot compares
     * against an empty list.
     */
    private var previousClips: List<ClipSegment> = emptyList()

    /**
     * Opens a NativeParser on the file and divides its duration value by 1000; a value that does
     * not parse as a number gives 0, and the finally block releases and disposes the parser on
     * both paths.
     */
    private fun readDurationSeconds(path: String): Long {
        val parser = NativeParser()
        parser.init(path)
        return try {
            // Parser key 3 = duration
            parser.getValue(3).toLong() / 1000
        } catch (_: NumberFormatException) {
            0L
        } finally {
            parser.release()
            parser.dispose()
        }
    }

    /**
     * Builds a clip covering the whole file from time 0 and, as a side effect, records the
     * matching segment in clipCache, overwriting any earlier entry for the same path.
     */
    private fun buildClip(path: String): AliyunVideoClip {
        val durationSeconds = readDurationSeconds(path)
        clipCache[path] = ClipSegment(path, 0, durationSeconds)
        val builder = AliyunVideoClip.Builder()
            .source(path)
            .startTime(0)
            .endTime(durationSeconds)
            .duration(durationSeconds)
        return builder.build()
    }

    private fun toAliyunClip(segment: ClipSegment): AliyunVideoClip {
        // The end time is derived as start plus duration, e.g. a segment starting at 2000 with
        // duration 3000 ends at 5000.
        return AliyunVideoClip.Builder()
            .source(segment.source)
            .startTime(segment.startTime)
            .endTime(segment.startTime + segment.duration)
            .duration(segment.duration)
            .build()
    }

    /**
     * 将新片段追加至轨道尾部。
     */
    fun addClip(path: String, flutterChannel: VideoEditFlutterApi): Boolean {
        val clip = buildClip(path)
        // Appends at the track end; the method returns true only when this call returns a positive
        // number.
        val previousCount = editor.getSourcePartManager().addMediaClip(clip)
        // The edit is applied before play and before the duration is read, so the value sent to
        // Flutter is taken after the change.
        editor.applySourceChange()
        editor.play()
        // Dividing by 1e6 sends a Double, e.g. 12_500_000 becomes 12.5; the empty lambda ignores
        // the Flutter reply.
        flutterChannel.onVideoDuration(editor.getDuration() / 1e6) {}
        VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
        return previousCount > 0
    }

    fun refreshThumbnail(): Unit? {
        // Evaluates to null when no thumbnail view is registered.
        return VideoEditorRegistry.thumbnailView?.refresh()
    }

    /**
     * 返回当前轨道顺序下的视频路径列表。
     */
    fun getClipSources(): List<String> {
        val clips = editor.getSourcePartManager().getAllClips()
        return clips.map { it.source }
    }

    /**
     * 计算当前播放位置所在视频片段以及片段内的时间偏移。
     */
    fun getCurrentClipPosition(): SurpriseVideoInfo? {
        val allClips = editor.getSourcePartManager().getAllClips()
        // Despite the name, this holds each clip's start time on the timeline, one per track
        // index.
        val clipDurations = allClips.indices.map { index ->
            editor.getClipStartTime(index)
        }
        val currentPosition = editor.getCurrentPlayPosition()
        // Picks the last clip whose start is at or before the play position. With starts 0,
        // 5_000_000 and 12_000_000 and a position of 7_000_000, index 2 is the first start past
        // the position, so index 1 is chosen. A position at or past the last start picks the last
        // clip. An empty track, or a position before the first start, yields null and the method
        // returns null.
        val position = run {
            clipDurations.forEachIndexed { index, startTimeUs ->
                if (currentPosition == startTimeUs) {
                    return@run index
                } else if (currentPosition >= startTimeUs) {
                    if (index == clipDurations.size - 1) {
                        return@run index
                    }
                } else {
                    return@run if (index >= 1) index - 1 else null
                }
            }
            null
        } ?: return null
        val videoPath = allClips[position].source
        // Offset inside the chosen clip, e.g. 7_000_000 minus 5_000_000 gives 2_000_000, sent as
        // 2.0 after the 1e6 division.
        val offsetMicroseconds = currentPosition - clipDurations[position]
        return SurpriseVideoInfo(
            videoPath,
            position.toLong(),
            offsetMicroseconds / 1e6
        )
    }

    /**
     * 使撤销/重做操作生效。
     */
    fun undoClips(operate: SplitEffectOperate, flutterChannel: VideoEditFlutterApi) {
        // Rebuilds the track from the operation's last list and rewrites clipCache with those
        // segments, so the thumbnail view and the next snapshot see the restored times.
        val clips = operate.last.map { toAliyunClip(it) }
        operate.last.forEach { clipCache[it.source] = it }
        editor.getSourcePartManager().updateAllClips(clips)
        editor.applySourceChange()
        editor.play()
        flutterChannel.onVideoDuration(editor.getDuration() / 1e6) {}
        VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
    }

    /**
     * 删除给定索引处的视频片段。
     */
    fun removeClip(index: Long, flutterChannel: VideoEditFlutterApi): Boolean {
        val clips = editor.getSourcePartManager().getAllClips()
        // Only the upper bound is checked; an index equal to or past the clip count returns false
        // and changes nothing.
        if (index >= clips.size) {
            return false
        }
        // The removed clip's cache entry stays; saveSnapshot and diffFromSnapshot only look up
        // sources still on the track.
        editor.getSourcePartManager().removeMedia(index.toInt())
        editor.applySourceChange()
        editor.play()
        flutterChannel.onVideoDuration(editor.getDuration() / 1e6) {}
        VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
        return true
    }

    /**
     * 在给定索引处将视频拆分为两部分。
     */
    fun splitClip(index: Long, firstVideoPath: String, secondVideoPath: String): Boolean {
        val clips = editor.getSourcePartManager().getAllClips()
        if (index >= clips.size) {
            return false
        }
        editor.saveEffectToLocal()
        // With one clip, both parts are appended after it and the original at index 0 is then
        // removed, leaving first then second.
        if (clips.size == 1) {
            listOf(firstVideoPath, secondVideoPath).forEach { path ->
                editor.getSourcePartManager().addMediaClip(buildClip(path))
            }
            editor.getSourcePartManager().removeMedia(0)
        } else {
            // First goes in at index and second at index + 1, which pushes the original to index +
            // 2, where it is removed: for A, B, C and index 1 the track goes A, X, B, C, then A,
            // X, Y, B, C, then A, X, Y, C.
            listOf(firstVideoPath, secondVideoPath).forEachIndexed { clipIndex, path ->
                editor.getSourcePartManager().addMediaClip((clipIndex + index).toInt(), buildClip(path))
            }
            editor.getSourcePartManager().removeMedia((index + 2).toInt())
        }
        editor.applySourceChange()
        editor.play()
        // Unlike the other edits, no duration is sent to Flutter here.
        VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
        return true
    }

    /**
     * 用新的视频列表替换所有现有片段。
     */
    fun replaceAllClips(paths: List<String>, flutterChannel: VideoEditFlutterApi): Boolean {
        // Every path goes through buildClip, so the cache gains or refreshes an entry per path
        // before the whole track is replaced.
        val newClips = paths.map { buildClip(it) }
        if (newClips.size != paths.size) {
            return false
        }
        editor.getSourcePartManager().updateAllClips(newClips)
        editor.applySourceChange()
        editor.play()
        flutterChannel.onVideoDuration(editor.getDuration() / 1e6) {}
        VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
        return true
    }

    /**
     * 与之前保存的快照比较，并返回一个操作描述。
     */
    fun diffFromSnapshot(): SplitEffectOperate? {
        // With a non-empty cache, each source is looked up and sources missing from the cache are
        // left out; with an empty cache, each segment is read from the file starting at 0.
        val newSegments = mutableListOf<ClipSegment>()
        val currentClips = editor.getSourcePartManager().getAllClips()
        for (clip in currentClips) {
            if (clipCache.isNotEmpty()) {
                clipCache[clip.source]?.let { newSegments.add(it) }
            } else {
                newSegments.add(
                    ClipSegment(clip.source, 0, readDurationSeconds(clip.source))
                )
            }
        }
        // Returns null when the lists compare equal; otherwise it builds an operation with the
        // snapshot first and the current list second.
        return if (previousClips == newSegments) {
            null
        } else {
            SplitEffectOperate(previousClips, newSegments)
        }
    }

    /**
     * Follows the same rules as diffFromSnapshot; call it before an edit so that a later
     * diffFromSnapshot has the pre-edit list as its baseline.
     */
    fun saveSnapshot() {
        val snapshot = mutableListOf<ClipSegment>()
        val clips = editor.getSourcePartManager().getAllClips()
        for (clip in clips) {
            if (clipCache.isNotEmpty()) {
                clipCache[clip.source]?.let { snapshot.add(it) }
            } else {
                snapshot.add(
                    ClipSegment(clip.source, 0, readDurationSeconds(clip.source))
                )
            }
        }
        previousClips = snapshot
    }

    /**
     * 使重做操作生效。
     */
    fun redoClips(operate: SplitEffectOperate, flutterChannel: VideoEditFlutterApi) {
        // Mirrors undoClips, using the operation's current list instead.
        val newClips = operate.current.map { toAliyunClip(it) }
        operate.current.forEach { clipCache[it.source] = it }
        editor.getSourcePartManager().updateAllClips(newClips)
        editor.applySourceChange()
        editor.play()
        flutterChannel.onVideoDuration(editor.getDuration() / 1e6) {}
        VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
    }

    /**
     * 修剪单个视频片段（原处操作）。
     */
    fun trimClip(
        clipId: Int,
        startTime: Long,
        endTime: Long,
        updateCache: Boolean,
        flutterChannel: VideoEditFlutterApi?
    ) {
        // Every clip whose id matches is updated, and the edit is applied, played and reported
        // once per match; with no match nothing changes.
        val clips = editor.getSourcePartManager().getAllClips()
        clips.forEachIndexed { index, clip ->
            if (clip.id == clipId) {
                // Update stored timestamps if needed
                if (updateCache) {
                    // When asked, stores for the source its "-total" timestamp minus startTime,
                    // e.g. a total of 10_000 and a start of 4_000 store 6_000; a missing total
                    // counts as 0 and gives a negative value.
                    VideoEditorRegistry.timestamps.put(
                        clip.source,
                        (VideoEditorRegistry.timestamps.get(clip.source + "-total")
                            ?: 0L) - startTime
                    )
                }
                val startTimeUs = startTime
                val endTimeUs = endTime
                // The incoming times are used as given; the duration is their difference, e.g.
                // 2_000_000 to 5_000_000 gives 3_000_000.
                val durationUs = endTimeUs - startTimeUs
                val updatedClip = AliyunVideoClip.Builder()
                    .source(clip.source)
                    .startTime(startTimeUs)
                    .endTime(endTimeUs)
                    .duration(durationUs)
                    .build()
                editor.getSourcePartManager().updateMediaClip(index, updatedClip)
                // Stores start and duration, which is what toAliyunClip needs to rebuild this clip
                // on undo or redo.
                clipCache[clip.source] = ClipSegment(clip.source, startTimeUs, durationUs)
                editor.applySourceChange()
                editor.play()
                // A null channel skips the duration report.
                flutterChannel?.onVideoDuration(editor.getDuration() / 1e6) {}
                VideoEditorRegistry.thumbnailView?.updateClips(clipCache)
            }
        }
    }
}
