package app.velrario

interface AppRegistry {
    /**
     * Register an `SdlApp` to get called when active links are established.
     * @throws SdlException if an application with the given service name is already registered.
     *
     * @param app The `SdlApp` that should be informed about active links.
     */
    @Throws(SdlException::class)
    fun register(app: SdlApp)

    /**
     * Unregister an `SdlApp`, it will no longer get informed about active links provided by the head unit.
     *
     * @param app The `SdlApp` that should no longer be informed about active links provided by the head unit.
     * @return true if app could be unregistered, false otherwise.
     */
    @Throws(SdlException::class)
    fun unregister(app: SdlApp): Boolean

    /**
     * SdlAppRegistry checks only the service name, so a different app with an already registered
     * name also yields true.
     */
    fun isRegistered(app: SdlApp): Boolean
}
