// Stands in for the Getui push SDK: a task's result callback.
package com.igexin.c.a.d.a;

public interface d_2 {
}
