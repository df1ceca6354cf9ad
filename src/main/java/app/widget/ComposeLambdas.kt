/*
 * Holds a shared composable lambda that draws nothing when invoked.
 */
package app.widget

import androidx.compose.runtime.Composable

object ComposeLambdas {
  val composableContent: @Composable () -> Unit = {}
}
