package app.media2

/** Any component that needs to dispose resources (i.e. streams). */
interface Disposable {
    /**
     * Implementations release the resources they hold here.
     */
    fun dispose()
}
