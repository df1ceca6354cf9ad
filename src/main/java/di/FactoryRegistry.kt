/*
 * Maps each requested class to the factory that builds it. A class can be registered only once,
 * and only a registered class can be overridden; both rules throw ConnectionException when broken.
 * An override is wrapped so it builds its value on the first get and returns that same value
 * afterwards.
 */
package di

import carconnection2.ConnectionException

class FactoryRegistry {

    private val factories = mutableMapOf<Class<*>, Factory<*>>()

    fun <T> getFactory(requestedType: Class<T>): Factory<T>? {
        @Suppress("UNCHECKED_CAST")
        return factories[requestedType] as Factory<T>?
    }

    fun overrideFactory(requestedType: Class<*>, factory: Factory<*>) {
        if (factories.containsKey(requestedType).not()) {
            throw ConnectionException("Trying to override $requestedType, which is not registered")
        }
        // The replacement is stored as a singleton wrapper; plain registrations are stored
        // unwrapped and call their factory on every get.
        factories[requestedType] = factory.wrapSingleton()
    }

    fun <T> registerFactory(requestedType: Class<T>, factory: Factory<T>) {
        if (factories.containsKey(requestedType)) {
            throw ConnectionException("Trying to register $requestedType multiple times")
        }
        factories[requestedType] = factory
    }

    /**
     * Adapts a lambda to Factory; two adapters compare equal when their wrapped functions are
     * equal.
     */
    class FunctionFactoryAdapter<T>(private val function: () -> T) : Factory<T> {
        override fun get(): T {
            return function.invoke()
        }
        override fun equals(other: Any?): Boolean {
            return other is FunctionFactoryAdapter<*> && function == other.function
        }
        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
