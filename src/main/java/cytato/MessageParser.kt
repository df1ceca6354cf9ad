/*
 * Maps an exchange message to recording data by the suffix of its subject, passing the payload
 * through unchanged.
 */
package cytato

import app.exchange.SimpleExchangeMessage

class MessageParser {
    fun parseMessage(message: SimpleExchangeMessage): AppRecordingData? {
        val subject: String = message.subject
        val payload = message.payload
        var data: AppRecordingData?
        data = if (subject.endsWith("_frame")) {
            AppRecordingData(subject.removeSuffix(FRAME), StreamType.FRAME, payload)
        } else if (subject.endsWith("_sps")) {
            AppRecordingData(subject.removeSuffix(SPS), StreamType.SPS, payload)
        } else if (subject.endsWith("_pps")) {
            AppRecordingData(subject.removeSuffix(PPS), StreamType.PPS, payload)
        } else if (subject.endsWith("_vps")) {
            AppRecordingData(subject.removeSuffix(VPS), StreamType.VPS, payload)
        } else {
            null
        }
        return data
    }

    val VPS: String = "_vps"
    val PPS: String = "_pps"
    val SPS: String = "_sps"
    val FRAME: String = "_frame"
}
