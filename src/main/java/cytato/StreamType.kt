/*
 * Tells AppRecording whether content sets a producer's VPS, SPS or PPS, or adds a frame.
 */
package cytato

enum class StreamType {
    VPS,
    SPS,
    PPS,
    FRAME
}
