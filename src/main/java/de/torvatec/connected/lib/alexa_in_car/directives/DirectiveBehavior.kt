package de.torvatec.connected.lib.alexa_in_car.directives

/**
 * The playBehavior of a Play and the clearBehavior of a ClearQueue directive.
 */
enum class DirectiveBehavior {
    REPLACE_ALL,
    ENQUEUE,
    REPLACE_ENQUEUED,
    CLEAR_ALL,
    CLEAR_ENQUEUED;

    companion object {
        fun fromAvsName(name: String?): DirectiveBehavior? = entries.firstOrNull { it.name == name }
    }
}
