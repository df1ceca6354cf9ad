/*
 * Keeps a lazily created singleton that looks up f items in the cache g by URL and listener. A
 * found item is dropped when its n() is true. Otherwise it receives its target, timeout, queue
 * type, check level, custom argument and callback, and is then passed to the inherited a(f,
 * boolean). The overloads fill in defaults and funnel into the twelve-argument a. The class also
 * holds raw bytes and their a_2.a result, plus four volatile counters that c() zeroes.
 */
package com.igexin.c.a.b;

import java.util.concurrent.TimeUnit;

public class e extends com.igexin.c.a.d.g {
    public volatile long a;
    /**
     * Volatile so the double-checked locking in a() publishes a fully built instance.
     */
    private static volatile e J;
    /**
     * Lookup source for every a overload. While it is null, those overloads return null.
     */
    public com.igexin.c.a.d.a.b_2<String, Integer, d_2, f> g;
    public byte[] e;
    public byte[] f;

    private e() {
    }

    /**
     * The second null test under the class lock stops two threads that both saw null from creating
     * two instances.
     */
    public static e a() {
        if (J == null) {
            synchronized(e.class) {
                if (J == null) {
                    J = new e();
                }
            }
        }
        return J;
    }

    public volatile long b;

    public volatile long c;

    public volatile long d;

    private f a(String url, int priority, d_2 listener){
        return a(url, priority, listener, null, false, -1, -1l, (byte)0, null, null);
    }

    private f a(String url, int priority, d_2 listener, Object obj){
        return a(url, priority, listener, obj, false, -1, -1l, (byte)0, null, null);
    }

    private f a(String url, int priority, d_2 listener, Object obj, byte checkLevel){
        return a(url, priority, listener, obj, false, -1, -1l, checkLevel, null, null);
    }

    private f a(String url, int priority, d_2 listener, Object obj, int extra){
        return a(url, priority, listener, obj, false, extra, -1l, (byte)0, null, null);
    }

    private f a(String url, int priority, d_2 listener, Object obj, long timeout){
        return a(url, priority, listener, obj, false, -1, timeout, (byte)0, null, null);
    }

    private f a(String url, int priority, d_2 listener,  Object obj, com.igexin.c.a.d.a.d_2 callback){
        return a(url, priority, listener, obj, false, -1, -1l, (byte)0, null, callback);
    }

    private f a(String url, int priority, d_2 listener, Object obj, Object customArg){
        return a(url, priority, listener, obj, false, -1, -1l, (byte)0, customArg, null);
    }

    /**
     * Forwards taskCount 0 and a null starter, so the extra per-item setup in the full form is
     * skipped.
     */
    private f a(String url, int priority, d_2 listener, Object obj, boolean isOriginal, int flags, long timeout, byte checkLevel, Object customArg, com.igexin.c.a.d.a.d_2 callback){
        return a(url, priority, listener, obj, isOriginal, flags, timeout, checkLevel, customArg, callback, 0, null);
    }

    /**
     * Returns null when g is null, the lookup finds nothing, or the item's n() is true. Example:
     * a(path, options, target) arrives with priority 3, highPriority true, queueType -1, timeout
     * -1, level 0, null argument and callback, count 0 and no starter, so only the shared setup
     * runs.
     */
    private f a(String url, int priority, d_2 listener, Object obj,
                                                  boolean highPriority, int queueType, long timeout, byte defaultCheckLevel, Object customArg,
                                                  com.igexin.c.a.d.a.d_2 callback,
                                                  int taskCount, com.igexin.c.a.d.a.g taskStarter) {
        // Read once into a local so the null test and the lookup use the same reference.
        com.igexin.c.a.d.a.b_2<String, Integer, d_2, f> cache = g;
        if (cache == null) {
            return null;
        }
        f item = cache.a(url, listener);
        // Only tasks that are still usable get configured and handed back.
        if (item != null && !item.n()) {
            if (taskStarter != null) {
                item.a(taskCount, taskStarter);
            }
            a(item, obj, highPriority, queueType, timeout, defaultCheckLevel, customArg, callback);
            return item;
        }
        return null;
    }

    private void a(com.igexin.c.a.d.a.b_2<String, Integer, d_2, f> cache) {
        this.g = cache;
    }

    public final f a(String path, d_2 options, Object target) {
        return a(path, 3, options, target, true, -1, -1l, (byte)0, null, null);
    }

    public final f a(String path, d_2 options, Object target, int delay, com.igexin.c.a.d.a.g starter)
    {
        return a(path, 3, options, target, true, -1, -1l, (byte)0, null, null, delay, starter);
    }

    /**
     * Keeps the raw bytes in e and the result of a_2.a in f. f is null when that call returns
     * null, and g() and h() return these arrays as stored.
     */
    private void a(byte[] bytes) {
        e = bytes;
        byte[] proc = com.igexin.c.b.a_2.a(bytes);
        f = proc;
        if (proc != null) {
            new String(proc);
        }
    }

    /**
     * Copies the settings onto the item, reading timeout as milliseconds, then returns the result
     * of the inherited a(item, highPriority).
     */
    private boolean a(f item, Object target, boolean highPriority, int queueType, long timeout, byte defaultCheckLevel, Object customArg, com.igexin.c.a.d.a.d_2 callback) {
        item.d = target;
        item.a(timeout, TimeUnit.MILLISECONDS);
        item.A = queueType;
        item.a(defaultCheckLevel);
        item.F = customArg;
        item.a(callback);
        return this.a(item, highPriority);
    }

    public final void b()
    {
        e();
    }

    /**
     * Zeroes the four counters on the singleton. It reads J directly, so a() must have created the
     * instance first or this throws NullPointerException.
     */
    public static void c() {
        J.a = 0;
        J.c = 0;
        J.b = 0;
        J.d = 0;
    }

    private byte[] g() {
        return e;
    }

    private byte[] h() {
        return f;
    }

    /**
     * Drops the singleton, so the next a() builds a new instance with null g and zeroed fields.
     */
    private static void i() {
        J = null;
    }
}
