/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysalio.sdip.simpledataexchange.v1;

public final class ExchangeNamespace{
}
