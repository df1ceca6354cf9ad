/*
 * Implements Lockable by forwarding lock and unlock to a wrapped Lock, which is a new
 * ReentrantLock by default; subclasses reach it through the protected field.
 */
package lock.cancel

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.jvm.internal.impl.storage.SimpleLock as Lockable

open class DelegatingLock(protected val lock: Lock = ReentrantLock()) : Lockable {
    override fun lock() {
        lock.lock()
    }
    override fun unlock() {
        lock.unlock()
    }
}
