/*
 * Carries the message of a failed channel write, as raised by ChannelDataSaver.write.
 */
package app.velrario

class SdlDataWriteException(message: String) : Exception(message)
