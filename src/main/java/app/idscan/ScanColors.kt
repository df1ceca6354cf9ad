package app.idscan

import android.graphics.Color

/** The OCR scan screen's colours. */
object ScanColors {
    /** Title, card frame and success text. */
    val accentColor = Color.parseColor("#1C69D4")
}
