package app.vehicle

/** The kind of a remote action. */
sealed interface RemoteCommand {
    data object Lock2 : RemoteCommand
    data object Unlock : RemoteCommand
    data object Lights : RemoteCommand
    data object Horn : RemoteCommand
    data object Climatize : RemoteCommand
    data object Locate : RemoteCommand
}
