/*
 * Caches each class's name in a concurrent map, computing it through Utils.getClassName only when
 * the class has no entry.
 */
package app.typenames

import app.util.Utils
import kotlin.reflect.KClass

/*
 * Type name cache
 */

private val nameCache: MutableMap<KClass<*>, String> = Utils.createConcurrentMap()

fun KClass<*>.nameOf(): String {
    return nameCache[this] ?: this.resolveName()
}

fun KClass<*>.resolveName(): String {
    val name = Utils.getClassName(this)
    nameCache[this] = name
    return name
}
