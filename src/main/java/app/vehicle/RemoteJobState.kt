package app.vehicle

/** The progress of a remote action. */
sealed interface RemoteJobState {
    data object Idle : RemoteJobState
    data object Processing : RemoteJobState
    data object Running : RemoteJobState
    data object Failure : RemoteJobState
}
