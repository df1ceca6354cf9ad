/*
 * Pairs a numeric music id with its audio track stream.
 */
package app.editor.effect

import com.aliyun.svideosdk.common.struct.effect.TrackAudioStream

data class MusicInfo(val musicId: Int, val musicStream: TrackAudioStream)
