/*
 * Splits an Android Matrix into translation, scale and rotation. The properties can only be set
 * inside the class and hold the last result until reset or the next setFromMatrix call. All fields
 * start at 0 until reset, which sets both scales to 1.
 */
package app.video

import android.graphics.Matrix
import kotlin.math.atan2
import kotlin.math.sqrt

open class MatrixUtil {
    var translateX: Float = 0f
        private set
    var translateY: Float = 0f
        private set
    var scaleX: Float = 0f
        private set
    var scaleY: Float = 0f
        private set
    var rotation: Float = 0f
        private set

    /**
     * Scratch buffer that every setFromMatrix call reuses.
     */
    private val values = FloatArray(9)

    /**
     * Converts the stored radians to degrees; for example, π/2 becomes 90.
     */
    fun getRotationDegrees(): Float = (rotation / Math.PI * 180).toFloat()

    fun reset() {
        translateX = 0f
        translateY = 0f
        scaleX = 1f
        scaleY = 1f
        rotation = 0f
    }

    fun setFromMatrix(matrix: Matrix) {
        matrix.getValues(values)
            translateX = values[Matrix.MTRANS_X]
            translateY = values[Matrix.MTRANS_Y]
            val x = values[Matrix.MSCALE_X]
        val y = values[Matrix.MSCALE_Y]
        val rawSkewX = values[Matrix.MSKEW_X]
        val rawSkewY = values[Matrix.MSKEW_Y]
        // Each scale is the length of its matrix row. Example: a 90° rotation with scale 2 has
        // MSCALE_X 0, MSKEW_X -2, MSKEW_Y 2 and MSCALE_Y 0, which gives scaleX 2.
        scaleX = sqrt(x * x + rawSkewX * rawSkewX)
        // scaleY takes the sign of the determinant, so a mirrored matrix gives a negative scaleY.
        // In the example the determinant is 0·0 − (−2)·2 = 4, so scaleY is 2.
        scaleY = sqrt(y * y + rawSkewY * rawSkewY) * Math.signum(x * y - rawSkewX * rawSkewY)
        // atan2(-MSKEW_X, MSCALE_X) gives the angle in radians; the example gives atan2(2, 0) =
        // π/2.
        rotation = atan2(-rawSkewX.toDouble(), x.toDouble()).toFloat()
    }

    override fun toString(): String {
        return ("MatrixUtil{"
                + "translateX="
                + translateX
                + ", translateY="
                + translateY
                + ", scaleX="
                + scaleX
                + ", scaleY="
                + scaleY
                + ", rotation="
                + rotation
                + '}')
    }
}
