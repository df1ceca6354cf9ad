/*
 * Pairs a KClass with an instance of that type and gives it a custom toString.
 */
package carconnection2

data class TypedInstance<T : Any>(val type: kotlin.reflect.KClass<T>, val instance: T) {
    override fun toString(): String = "CarConnectionEvoFake(type=$type, instance=$instance)"
}
