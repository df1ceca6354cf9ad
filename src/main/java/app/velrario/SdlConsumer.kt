package app.velrario

/**
 * Representation of a consumer of the smart device link service interface.
 */
data class SdlConsumer(val id: String, val name: String) {
    /**
     * Equality comes from id and name, as in any data class.
     */
    override fun toString(): String = "VelraRioConsumer(id=$id, name=$name)"
}
