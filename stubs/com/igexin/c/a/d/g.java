// Stands in for the Getui push SDK: its task service, which queues tasks (high-priority ones first) and runs them in order when asked.
package com.igexin.c.a.d;

import com.igexin.c.a.b.f;

import java.util.concurrent.LinkedBlockingDeque;

public class g {
    private final LinkedBlockingDeque<f> queue = new LinkedBlockingDeque<>();

    /** Queues the task, at the front when highPriority; a task that has already run is refused. */
    public final boolean a(f task, boolean highPriority) {
        if (task.n()) return false;
        if (highPriority) queue.addFirst(task); else queue.addLast(task);
        return true;
    }

    /** Runs the queued tasks in queue order on the calling thread. */
    public final void e() {
        f task;
        while ((task = queue.pollFirst()) != null) {
            task.run();
        }
    }
}
