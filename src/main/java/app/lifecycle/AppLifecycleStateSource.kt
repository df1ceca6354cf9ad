/*
 * Source of a continuously observable foreground or background state.
 */
package app.lifecycle

import kotlinx.coroutines.flow.StateFlow

interface AppLifecycleStateSource {

    val appLifecycleStateFlow: StateFlow<AppLifecycleState>
}
