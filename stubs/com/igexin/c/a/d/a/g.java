// Stands in for the Getui push SDK: a task's starter.
package com.igexin.c.a.d.a;

public interface g {
}
