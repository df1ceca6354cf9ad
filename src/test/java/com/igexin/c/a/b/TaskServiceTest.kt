/*
 * Checks the push SDK's task service through one shared instance. It hands out a task only once a
 * source function is set, giving the task its target and -1 defaults. After the queue call, that
 * source yields no second task for a new target. A count and a starter passed in reach the task,
 * and a static reset zeroes two counters.
 */
package com.igexin.c.a.b

import com.igexin.c.a.d.a.b_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** X3: the push SDK's task service hands out a task from its source, configured and queued, once. */
class TaskServiceTest {
    private val listener = object : d_2 {}

    @Test
    fun tasksComeFromTheSourceAndRunOnce() {
        val service = e.a()
        assertSame(service, e.a())
        // The instance is shared, so the source is cleared first; with none, no task comes back.
        service.g = null
        assertNull(service.a("push://a", listener, "target"))

        val task = f()
        service.g = b_2<String, Int, d_2, f> { _, _ -> task }
        assertSame(task, service.a("push://a", listener, "target"))
        // With no count or timeout given, both stay at -1.
        assertEquals(listOf<Any?>("target", -1, -1L), listOf(task.d, task.A, task.timeoutMillis))
        service.b()
        assertTrue(task.n())
        assertNull(service.a("push://a", listener, "again"))

        val started = f()
        val starter = object : com.igexin.c.a.d.a.g {}
        service.g = b_2<String, Int, d_2, f> { _, _ -> started }
        service.a("push://b", listener, "t", 2, starter)
        assertEquals(2, started.taskCount)
        assertSame(starter, started.starter)

        service.a = 5
        service.d = 7
        e.c()
        // The 5 and 7 set just above read back as 0 after the reset.
        assertEquals(0L to 0L, service.a to service.d)
    }
}
