/*
 * Supplies a shared composable lambda that emits nothing, used as empty box content.
 */
package app.glance.trip

import androidx.compose.runtime.Composable

object ContentHolder {
    private val content: @Composable () -> Unit = { }

    fun getContent(): @Composable () -> Unit {
        return content
    }
}
