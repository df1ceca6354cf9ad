/*
 * Tests CancellableLock while another thread holds its ReentrantLock, and again on a thread that
 * is already interrupted. A second test reads values delegated to LazyValue and NullableLazyValue.
 */
package lock.cancel

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** X3: a lock that checks for cancellation while it waits, and lazy values read through delegation. */
class CancellableLockTest {
    @Test
    fun waitingChecksCancellationAndInterruptionGoesToTheHandler() {
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        val inner = java.util.concurrent.locks.ReentrantLock()
        val checks = AtomicInteger()
        // The third check releases the other thread, so lock() can only succeed if checks keep
        // running while it waits.
        val lock = CancellableLock(inner, { if (checks.incrementAndGet() == 3) release.countDown() }) { }
        Thread { inner.lock(); held.countDown(); release.await(); inner.unlock() }.start()
        held.await()
        lock.lock()
        assertTrue(checks.get() >= 3 && inner.isHeldByCurrentThread)
        lock.unlock()

        var interrupted: InterruptedException? = null
        // Although this check throws, lock() returns normally: the pending interrupt goes to the
        // handler instead.
        val other = CancellableLock({ throw IllegalStateException("cancelled") }) { interrupted = it }
        Thread.currentThread().interrupt()
        other.lock()
        assertTrue(interrupted != null)
        // Thread.interrupted() would return true if the flag were still set, so false shows that
        // lock() cleared it.
        assertFalse(Thread.interrupted())
    }

    @Test
    fun delegatedValuesAreReadOnEveryAccess() {
        var reads = 0
        val counter = object : LazyValue<Int> { override fun invoke() = ++reads }
        val maybe = object : NullableLazyValue<String?> { override fun invoke(): String? = null }
        val value by counter
        val nothing by maybe
        assertEquals(1, value)
        // Reads give 1 and then 2, so the delegate calls invoke() each time and caches nothing.
        assertEquals(2, value)
        assertEquals(null, nothing)
    }
}
