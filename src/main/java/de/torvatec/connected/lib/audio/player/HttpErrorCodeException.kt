/*
 * IOException that keeps a failed response's HTTP code, message and URL.
 */
package de.torvatec.connected.lib.audio.player

import java.io.IOException

class HttpErrorCodeException(val httpCode: Int, val responseMessage: String, val url: String) : IOException("Unsuccessful HTTP response ($httpCode $responseMessage) for $url")
