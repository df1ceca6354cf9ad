/*
 * Lets LazyValue and NullableLazyValue back properties declared with "by"; every read of such a
 * property calls invoke().
 */
package lock.cancel

import kotlin.reflect.KProperty

operator fun <T> LazyValue<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()

operator fun <T> NullableLazyValue<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()
