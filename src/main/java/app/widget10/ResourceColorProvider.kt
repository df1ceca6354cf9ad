/*
 * Resolves a color resource ID to its packed ARGB value through Context.getColor, using the
 * context's theme.
 */
package app.widget10

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ResourceColorProvider(private val appContext: Context) : IntTransform {
    override fun transform(colorId: Int): Int {
        return appContext.getColor(colorId)
    }
}
