/*
 * A lock whose acquisition can be abandoned: instead of blocking, lock() polls the wrapped Lock
 * and runs a cancellation check between attempts.
 */
package lock.cancel

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
    lock: Lock,
    private val checkCancelled :Runnable,
    private  val interruptedExceptionHandler: (e: InterruptedException) -> Unit
) : DelegatingLock(lock) {

    constructor( checkCancelled: Runnable,
                 interruptedExceptionHandler: (e: InterruptedException) -> Unit
    ) :
        this(lock = ReentrantLock(),checkCancelled,interruptedExceptionHandler)

    override fun lock(){
            try {
                // Retries tryLock with a 50 ms timeout and calls checkCancelled after each miss;
                // an exception thrown from that check leaves the loop without the lock. On
                // interruption the handler gets the exception, and if it returns, lock() returns
                // without holding the lock.
                while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) checkCancelled.run()
            } catch (e: InterruptedException) {
                interruptedExceptionHandler(e)
            }
        }

}
