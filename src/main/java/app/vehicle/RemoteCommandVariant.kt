package app.vehicle

/** A remote service the vehicle supports (from Dart's remote service capabilities). */
sealed interface RemoteCommandVariant {
    data object Unlock : RemoteCommandVariant
    data object Lock2 : RemoteCommandVariant
    data object Lights : RemoteCommandVariant
    data object Horn : RemoteCommandVariant
    data object Climatize : RemoteCommandVariant
    data object ClimatizeEngineStart : RemoteCommandVariant
    data object Locate : RemoteCommandVariant
}
