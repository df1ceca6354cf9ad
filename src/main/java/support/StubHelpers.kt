package support

import typekey.Qualifier
import session.core.ScopedResolver
import scope.Scope
import functions.Function0

/**
 * Both members throw NullPointerException unconditionally and ignore every argument, so neither
 * ever returns.
 */
object StubHelpers {

    @JvmStatic
    fun invokeWithDefaults(helper: StubHelpers?, name: String?, qualifier: Qualifier?, arg: Any?, flags: Int, marker: Any?): ScopedResolver =
        throw NullPointerException()

    @JvmStatic
    fun invokeWithDefaultsAlt(helper: StubHelpers?, scope: Scope?, qualifier: Qualifier?, factory: Function0<*>?, flags: Int, marker: Any?): Any =
        throw NullPointerException()
}
