package di

import kotlin.jvm.internal.Ref

// Wraps a factory so that it creates its value on first use and returns that value afterwards.
fun <T> Factory<T>.wrapSingleton(): Factory<T> {
    val instance = Ref.ObjectRef<T?>()
    return Factory { instance.getOrCreate(this) }
}

@Suppress("UNCHECKED_CAST")
private fun <T> Ref.ObjectRef<T?>.getOrCreate(factory: Factory<T>): T {
    // Null means not created yet, so a null-returning factory runs on every call.
    if (element == null) {
        element = factory.get()
    }
    return element as T
}

object Singletons {
    fun <T> wrapSingleton(factory: Factory<T>): Factory<T> = factory.wrapSingleton()
}
