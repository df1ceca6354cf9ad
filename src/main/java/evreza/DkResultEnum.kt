package evreza

/** The result codes of the digital key framework calls. */
enum class DkResultEnum(val errorCode: Int) {
    OK(0)
}
