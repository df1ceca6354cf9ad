package config

/** Switches fixed per build; this build ships with the APM. */
object BuildSwitches {
    const val enabled: Boolean = true
}
