package app.vehicle

/** The vehicle's telematics unit (from Dart's ReaderType). */
sealed interface ModuleType {
    data object Combox : ModuleType
    data object Tcb : ModuleType
    data object Atm1 : ModuleType
    data object Atm2 : ModuleType
    data object Wave01 : ModuleType
    data object Wave11 : ModuleType
    data object Other : ModuleType
}
