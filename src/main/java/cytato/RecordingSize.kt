package cytato

/**
 * The bytes handed to each stream's producer so far, by stream name.
 */
data class RecordingSize(val sizes: Map<String, Long>)
