/*
 * Defines recording errors; its only case reports an already-used path.
 */
package cytato

sealed class RecordingException(message: String) : Exception(message) {
    class FileExistsException(atPath: String) : RecordingException("File already exists at: $atPath")
}
