package record

/** Which camera records. */
enum class CameraFace {
    FRONT, REAR
}
