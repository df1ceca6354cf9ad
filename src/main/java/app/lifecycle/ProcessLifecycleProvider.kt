package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * EVO: Provides a process-wide lifecycle instance for monitoring overall app state.
 */
class ProcessLifecycleProvider {

    /**
     * EVO: Reference to the [Lifecycle] instance representing the process-wide lifecycle.
     * Used to track the overall foreground/background state of the app.
     */
    val lifecycle: Lifecycle =
        ProcessLifecycleOwner.get().lifecycle
}
