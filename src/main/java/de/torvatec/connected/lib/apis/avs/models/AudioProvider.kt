package de.torvatec.connected.lib.apis.avs.models

/**
 * The music service that provides a stream, with the logo the car may show.
 */
data class AudioProvider(val name: String, val logo: Logo? = null) {
    data class Logo(val sources: List<LogoSource>)

    data class LogoSource(val url: String?, val darkBackgroundUrl: String?)
}
