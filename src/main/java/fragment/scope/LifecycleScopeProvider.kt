/*
 * Declares a read-only property delegate that LifecycleOwner classes can use with `by` for a
 * ScopedResolver property, receiving the owner and property on each read.
 */
package fragment.scope

import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import session.core.ScopedResolver

class LifecycleScopeProvider : ReadOnlyProperty<LifecycleOwner, ScopedResolver> {

    override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): ScopedResolver {
        throw NullPointerException()
    }
}
