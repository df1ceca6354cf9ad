/*
 * Exception tagged with an SdlErrorReason, whose message joins the optional detail and the reason
 * name.
 */
package app.velrario

/**
 * Exception carrying an [SdlErrorReason].
 */
class SdlException : Exception {
    private val errorReason: SdlErrorReason
    private var detail: String? = null

    /**
     * Without a detail the message reads, for example, null ErrorReason = INVALID_LINK.
     */
    override val message: String
        get() = String.format("%s ErrorReason = %s", detail, errorReason.name)

    constructor(errorReason: SdlErrorReason): super() {
        this.errorReason = errorReason
    }

    constructor(message: String, errorReason: SdlErrorReason) : this(errorReason) {
        detail = message
    }
}
