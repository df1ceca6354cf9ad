/*
 * Closed set of producer errors: a missing parameter set, or no converter yet.
 */
package media.h265

sealed class ProducerException(message: String) : Exception(message) {
    class ParameterSetMissingException(message: String) : ProducerException(message)

    class ConverterNotInitializedException : ProducerException("Converter is not initialized")
}
