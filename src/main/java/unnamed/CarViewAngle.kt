/*
 * Maps each car view angle to an integer code; ofRaw returns null for unknown codes.
 */
package unnamed

enum class CarViewAngle(val raw: Int) {
  FRONT_VIEW(0),
  FORTY_DEGREE_VIEW(1),
  LEFT_SIDE_VIEW(2);
  companion object {
    fun ofRaw(raw: Int): CarViewAngle? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
