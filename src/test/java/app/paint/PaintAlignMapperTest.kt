package app.paint

import android.graphics.Paint
import org.junit.Assert.assertEquals
import org.junit.Test

/** X3: text alignment from Dart's names; anything else is left alignment. */
class PaintAlignMapperTest {
    @Test
    fun namesMapAndOthersFallBackToLeft() {
        assertEquals(listOf(Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT, Paint.Align.LEFT, Paint.Align.LEFT),
            listOf("left", "center", "right", "Right", null).map { toPaintAlign(it) })
    }
}
