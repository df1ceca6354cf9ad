package de.torvatec.connected.lib.alexa_in_car.directives

/**
 * The AVS names of the AudioPlayer and TemplateRuntime directives that the player runs.
 */
enum class DirectiveName(val avsName: String) {
    PLAY("Play"),
    STOP("Stop"),
    CLEAR_QUEUE("ClearQueue"),
    RENDER_PLAYER_INFO("RenderPlayerInfo"),
    UNKNOWN("");

    companion object {
        fun fromAvsName(name: String): DirectiveName = entries.firstOrNull { it.avsName == name } ?: UNKNOWN
    }
}
