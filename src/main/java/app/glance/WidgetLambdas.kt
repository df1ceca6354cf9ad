/*
 * Holds two composable lambdas with empty bodies, so invoking either emits no UI.
 */
package app.glance

import androidx.compose.runtime.Composable

object WidgetLambdas {
    val firstLambda: @Composable () -> Unit = {}

    val secondLambda: @Composable () -> Unit = {}
}
