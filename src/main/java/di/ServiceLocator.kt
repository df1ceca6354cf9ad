/*
 * Resolves a type by asking its factory first and falling back to the registered instance only
 * when no factory exists.
 */
package di

class ServiceLocator(private val factories: FactoryRegistry, private val instances: InstanceRegistry) {

    fun <T> resolve(requestedType: Class<T>): T {
        val factory = factories.getFactory(requestedType)
        val instance = if (factory == null) instances.getInstance(requestedType) else factory.get()
        // A null result from either source fails with IllegalStateException.
        return instance ?: error("Unable to get an instance for the requested type $requestedType")
    }

    inline fun <reified T> resolve(): T = resolve(T::class.java)
}
