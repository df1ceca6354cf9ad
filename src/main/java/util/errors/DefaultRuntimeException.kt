/*
 * Unchecked exception with no message and no cause.
 */
package util.errors

class DefaultRuntimeException : RuntimeException()
