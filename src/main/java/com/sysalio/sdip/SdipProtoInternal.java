/*
 * Declares an empty final class that has no fields, methods or constructors.
 */
package com.sysalio.sdip;

public final class SdipProtoInternal {
}
