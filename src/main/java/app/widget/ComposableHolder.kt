package app.widget

import androidx.compose.runtime.Composable

/**
 * Holds an empty composable lambda.
 */
private object ComposableHolder {
    /**
     * [contentLambda] composes nothing.
     */
    val contentLambda: @Composable () -> Unit = {}
}
