// Stands in for the Getui push SDK: the source of tasks, which makes (or finds) the task for an address and a listener.
package com.igexin.c.a.d.a;

public interface b_2<K, V, L, T> {
    T a(K key, L listener);
}
