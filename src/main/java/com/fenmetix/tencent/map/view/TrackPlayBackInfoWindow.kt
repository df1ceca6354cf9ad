/*
 * Lays out a horizontal row of icon, then white text, with 6 dp padding; the stored content,
 * bitmap and colour are pushed into the child views and the background in one pass.
 */
package com.fenmetix.tencent.map.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The label of a marker shown when a track playback ends: an optional icon and the marker's
 * title on a coloured card. Setters take effect on update().
 */
class TrackPlayBackInfoWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val image = ImageView(context)
    private val text = TextView(context)
    private var content: String? = null
    private var bitmap: Bitmap? = null
    private var windowColor = Color.BLACK

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        text.setTextColor(Color.WHITE)
        addView(image)
        addView(text)
    }

    /**
     * Reads what the text view shows, so before update() it gives the previously applied text, not
     * the latest setContent value.
     */
    val contentText: CharSequence
        get() = text.text

    fun setContent(content: String?) {
        this.content = content
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setInfoWindowColor(color: Int) {
        windowColor = color
    }

    fun update() {
        // A null content shows as empty text.
        text.text = content.orEmpty()
        image.setImageBitmap(bitmap)
        // GONE rather than INVISIBLE, so without a bitmap the text takes the icon's place.
        image.visibility = if (bitmap == null) GONE else VISIBLE
        setBackgroundColor(windowColor)
    }
}
