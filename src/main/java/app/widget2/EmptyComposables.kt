/*
 * Holds an empty composable lambda for callers that need skeleton content.
 */
package app.widget2

import androidx.compose.runtime.Composable

object EmptyComposables {
    val skeletonContent: (@Composable () -> Unit) = {}
}
