/*
 * Registers the no-op watch listener with the binary messenger once per view model; repeated
 * initialize calls only log.
 */
package app.watch.bridge

import app.di.ServiceContainer
import app.image.WidgetScope
import unnamed.HostWatchService

class WatchBridgeViewModel : WidgetScope() {
    private var isInitialized = false

    fun initialize() {
        logFunction("Initialize of WatchBridgeViewModel called isInitialized: $isInitialized")
        if (isInitialized) return
        isInitialized = true

        // isInitialized is already true here, so if this throws, later calls return early.
        val binding = requireNotNull(ServiceContainer.binding?.binaryMessenger)
        HostWatchService.setUp(binding, NoOpWatchBridgeListeners.noOpListener)
    }
}
