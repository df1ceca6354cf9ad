/*
 * Holds one prebuilt instance per class. A second registration for the same class throws
 * ConnectionException, so the first instance always stays.
 */
package di

import carconnection2.ConnectionException

class InstanceRegistry {

    private val instances = mutableMapOf<Class<*>, Any?>()

    fun <T> getInstance(requestedType: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return instances[requestedType] as T?
    }

    fun <T : Any> registerInstance(requestedType: Class<T>, instance: T) {
        if (instances.containsKey(requestedType)) {
            throw ConnectionException("Trying to register $requestedType multiple times")
        }
        instances[requestedType] = instance
    }
}
