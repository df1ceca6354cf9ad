/*
 * Build map-backed pairs; ofSame puts one object in both tracks.
 */
package transcode

fun <T> ofSame(o: T): TrackPair<T> = of(o, o)
fun <T> of(video: T, audio: T): TrackPair<T> = TrackPairImpl(video, audio)
fun <T> ofReadOnly(video: T, audio: T): ReadOnlyTrackPair<T> = TrackPairImpl(video, audio)
