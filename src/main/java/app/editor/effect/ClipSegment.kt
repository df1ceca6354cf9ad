package app.editor.effect

/**
 * A stretch of a source video on the timeline, in the editor's clip time unit.
 */
data class ClipSegment(val source: String, val startTime: Long, val duration: Long)
