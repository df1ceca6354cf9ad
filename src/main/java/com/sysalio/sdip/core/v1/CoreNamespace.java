/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysalio.sdip.core.v1;

public final class CoreNamespace{
}
