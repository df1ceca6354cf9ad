package app.evreza.model

enum class KeyType(private val value: Int) {
    HIDDEN_BY_OS(0),

    OWNER(1),

    FRIEND(2),

    /*
     * Key type is unknown
     */
    UNKNOWN(3),
    /**
     * UNRECOGNIZED(-1) is kept apart from UNKNOWN(3), which is a listed value.
     */
    UNRECOGNIZED(-1);
}
