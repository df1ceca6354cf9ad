// Stands in for the Getui push SDK: the listener a task is made for.
package com.igexin.c.a.b;

public interface d_2 {
}
