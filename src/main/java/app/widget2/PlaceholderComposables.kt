/*
 * Holds an empty composable lambda used as a crossfade placeholder.
 */
package app.widget2

import androidx.compose.runtime.Composable

object PlaceholderComposables {
    val crossfadePlaceholderContent: (@Composable () -> Unit) = {}
}
