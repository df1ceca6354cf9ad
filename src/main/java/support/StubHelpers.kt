/*
 * Holds two static helpers that accept resolver, qualifier, factory and flag arguments but read
 * none of them and always throw NullPointerException when called.
 */
package support

import typekey.Qualifier
import session.core.ScopedResolver

object StubHelpers {

    @JvmStatic
    fun invokeWithDefaults(helper: StubHelpers?, name: String?, qualifier: Qualifier?, arg: Any?, flags: Int, marker: Any?): ScopedResolver =
        throw NullPointerException()

    @JvmStatic
    fun invokeWithDefaultsAlt(helper: StubHelpers?, scope: ScopedResolver?, qualifier: Qualifier?, factory: Function0<*>?, flags: Int, marker: Any?): Any =
        throw NullPointerException()
}
