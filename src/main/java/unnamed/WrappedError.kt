package unnamed

/** Throwable carrying an error code, a message and optional details. */
class WrappedError : Throwable() {
    /**
     * All three fields start null and are set after construction.
     */
    var code: String? = null
    override var message: String? = null
    var details: Any? = null
}
