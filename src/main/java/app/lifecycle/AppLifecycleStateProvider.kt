/*
 * Exposes the app's foreground or background state as a StateFlow derived from the process
 * lifecycle. A lifecycle state counts as FOREGROUND only when it is RESUMED. mutableState is
 * created on first use, seeded from the lifecycle's current state. The first read of
 * appLifecycleStateFlow starts a single coroutine on the dispatcher. That coroutine copies each
 * later lifecycle state into mutableState, after mapping it the same way.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class AppLifecycleStateProvider(
    private val processLifecycleProvider: ProcessLifecycleProvider,
    private val dispatcher: CoroutineDispatcher,
) : AppLifecycleStateSource {

    constructor(dependencyContainer: ServiceLocator) : this(
        processLifecycleProvider = dependencyContainer.resolve(
            ProcessLifecycleProvider::class.java
        ),
        // The lifecycle takes the observer behind currentStateFlow on the main thread only.
        dispatcher = Dispatchers.Main,
    )

    /**
     * Lazy, so the seed value is read from the lifecycle when the flow is first requested, not
     * when the object is built.
     */
    private val mutableState by lazy {
        processLifecycleProvider.lifecycle.currentState
            .toAppLifecycleState().also {
                Timber.d("EVO: init with current AppLifecycle state $it")
            }.let { MutableStateFlow(it) }
    }

    // Starts observing the process lifecycle on first access.
    private val stateFlow by lazy {
        // The collector runs when the dispatcher schedules it, so readers first see the seeded
        // value.
        CoroutineScope(dispatcher).launch {
            processLifecycleProvider.lifecycle.currentStateFlow
                .map { lifecycleState ->
                    lifecycleState.toAppLifecycleState().also { newAppState ->
                        Timber.d("EVO: New LifecycleState received: $lifecycleState. AppLifecycle state changed to $newAppState")
                    }
                }
                .collect {
                    mutableState.value = it
                }
        }
        mutableState
    }

    override val appLifecycleStateFlow: StateFlow<AppLifecycleState>
        get() = stateFlow

    /**
     * STARTED or CREATED maps to BACKGROUND; only RESUMED maps to FOREGROUND.
     */
    private fun Lifecycle.State.toAppLifecycleState() = when (this) {
        Lifecycle.State.RESUMED -> AppLifecycleState.FOREGROUND
        else -> AppLifecycleState.BACKGROUND
    }
}
