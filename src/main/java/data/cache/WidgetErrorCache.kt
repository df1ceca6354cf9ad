/*
 * Contract for a cache holding one widget error message as a StateFlow.
 */
package data.cache

import kotlinx.coroutines.flow.StateFlow

interface WidgetErrorCache {
    val dataFlow: StateFlow<String>

    fun save(value: String)
}
