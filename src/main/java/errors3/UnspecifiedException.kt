/*
 * A single shared exception instance with no message or cause.
 */
package errors3

object UnspecifiedException : Exception()
