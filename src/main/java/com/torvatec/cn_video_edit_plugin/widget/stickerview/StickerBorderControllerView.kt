/*
 * Hosts a sticker's content container, sizes its children from the stored content width and height
 * scaled by the current transform, and can add an image decoded from a file into that container.
 * Callers set the content size through the setters before a layout pass. The container is looked
 * up by id only after inflation finishes.
 */
package com.torvatec.cn_video_edit_plugin.widget.stickerview

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.torvatec.cn_video_edit_plugin.R
import com.torvatec.cn_video_edit_plugin.widget.BasePasterView

class StickerBorderControllerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : BasePasterView(context, attrs, defStyle) {
  private var contentWidth = 0
  private var contentHeight = 0
  private var contentView: View? = null

  override fun getContentHeight(): Int {
    return contentHeight
  }

  override fun getContentView(): View {
    // The `!!` throws if this is called before onFinishInflate has found the container.
    return contentView!!
  }

  override fun getContentWidth(): Int {
    return contentWidth
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    contentView = findViewById(R.id.container)
  }

  /**
   * The transform is refreshed before its scale is read, so children are measured at the current
   * scale. For example, content of 200x100 with scaleX 1.5 and scaleY 2 gives children exactly
   * 300x200, while this view's own size still comes from the parent's specs through super.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    updateMatrix()
    matrixUtil.setFromMatrix(transform)
    val w = (contentWidth * matrixUtil.scaleX).toInt()
    val h = (contentHeight * matrixUtil.scaleY).toInt()
    val contentMeasureSpecWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
    val contentMeasureSpecHeight = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    measureChildren(contentMeasureSpecWidth, contentMeasureSpecHeight)
  }

  override fun setContentHeight(contentHeight: Int) {
    this.contentHeight = contentHeight
  }

  override fun setContentWidth(contentWidth: Int) {
    this.contentWidth = contentWidth
  }

  /**
   * Each call adds one more full-size, centred ImageView to the container rather than replacing an
   * earlier one. A file BitmapFactory cannot decode yields a null bitmap rather than an exception.
   */
  fun setImageSource(path: String) {
    try {
      val imageView = ImageView(context)
      imageView.setImageBitmap(BitmapFactory.decodeFile(path))
      val layoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
      findViewById<FrameLayout>(R.id.container)!!.addView(imageView, layoutParams)
    } catch (e: Exception) {
      // a failed image load leaves the sticker without an image
    }
  }
}
