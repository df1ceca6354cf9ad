/*
 * Abstract base for exceptions whose description string is also passed on as the standard
 * exception message.
 */
package errors3

abstract class DescribedException(private val description: String) : Exception(description)
