// Stands in for the Getui push SDK: one task of its task service, with its target, timeout, queue type, check level, argument, callback and starter.
package com.igexin.c.a.b;

import java.util.concurrent.TimeUnit;

public class f {
    public Object d;
    public int A;
    public Object F;
    public long timeoutMillis = -1;
    public byte checkLevel;
    public com.igexin.c.a.d.a.d_2 callback;
    public int taskCount;
    public com.igexin.c.a.d.a.g starter;
    private volatile boolean done;

    /** Whether the task has run: a task runs once. */
    public boolean n() { return done; }

    public void a(long timeout, TimeUnit unit) { timeoutMillis = unit.toMillis(timeout); }

    public void a(byte level) { checkLevel = level; }

    public void a(com.igexin.c.a.d.a.d_2 callback) { this.callback = callback; }

    public void a(int taskCount, com.igexin.c.a.d.a.g starter) {
        this.taskCount = taskCount;
        this.starter = starter;
    }

    public void run() { done = true; }
}
