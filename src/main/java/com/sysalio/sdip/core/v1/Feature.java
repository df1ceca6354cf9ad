/*
 * An empty final class: no fields, no methods, and no subclasses allowed.
 */
package com.sysalio.sdip.core.v1;

public final class Feature {}
