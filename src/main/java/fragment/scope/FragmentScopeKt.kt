/*
 * Fragment extensions: getAndroidScope rejects receivers not implementing AndroidScopeComponent
 * with IllegalStateException, and getLazyAndroidScope defers that call until the lazy value is
 * first read.
 */
package fragment.scope

import androidx.fragment.app.Fragment
import app.component.ext.ComponentCallbacksHelper
import app.util.reflect.toDebugString
import scope.AndroidScopeComponent
import session.core.ScopedResolver

fun Fragment.getAndroidScope(autoCreate: Boolean): ScopedResolver {
    if (this !is AndroidScopeComponent) {
        error("Fragment should implement AndroidScopeComponent")
    }
    ComponentCallbacksHelper.resolve(this)
    toDebugString()
    throw NullPointerException()
}

/**
 * autoCreate defaults to true and is captured for that deferred call.
 */
fun Fragment.getLazyAndroidScope(autoCreate: Boolean = true) = lazy {
    getAndroidScope(
        autoCreate
    )
}
