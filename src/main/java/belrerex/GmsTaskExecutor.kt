/*
 * Wraps Play services Tasks.await with a millisecond timeout of 5000 by default. await and
 * executeBlocking block the caller and rethrow failures or timeouts, while executeAsync waits on a
 * Default-dispatcher coroutine and discards the outcome.
 */
package belrerex

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GmsTaskExecutor {

    private val scope = CoroutineScope(Dispatchers.Default)

    fun <TResult> executeAsync(task: Task<TResult>, timeout: Long = 5000) {
        scope.launch {
            runCatching { Tasks.await(task, timeout, TimeUnit.MILLISECONDS) }
        }
    }

    fun <TResult> executeBlocking(task: Task<TResult>, timeout: Long = 5000): TResult = await(task, timeout)

    fun <TResult> await(task: Task<TResult>, timeout: Long = 5000): TResult {
        return Tasks.await(task, timeout, TimeUnit.MILLISECONDS)
    }

}
