package di

/**
 * Makes one instance of T on each call; FactoryRegistry keeps one per registered type.
 */
fun interface Factory<T> {
    fun get(): T
}
