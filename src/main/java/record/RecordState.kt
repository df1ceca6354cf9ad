package record

/** The steps of one recording: ready to record, recording, recorded. */
enum class RecordState {
    READY, ING, COMPLETE
}
