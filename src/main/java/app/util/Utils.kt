/*
 * Small shared helpers for class names, concurrent maps and running a block under a lock.
 */
package app.util

import app.koin.KoinApplicationProvider
import app.koin.KoinNotStarted
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object Utils {

    /**
     * Always returns the KoinNotStarted object.
     */
    fun getSharedInstance(): KoinApplicationProvider = KoinNotStarted

    fun getClassName(clazz: KClass<*>): String {
        return clazz.java.name
    }

    fun <K, V> createConcurrentMap(): MutableMap<K, V> {
        return ConcurrentHashMap()
    }

    /**
     * Returns the block's result while holding the lock object's monitor. Exceptions thrown by the
     * block propagate after the monitor is released.
     */
    fun <R> runSynchronized(lock: Any, block: () -> R): R {
        return synchronized(lock) {
            block()
        }
    }
}
