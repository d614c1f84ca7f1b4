package com.brirozo.app.overlay

import android.content.Context
import android.widget.HorizontalScrollView

/**
 * A horizontal-scroll container that caps its own measured width at [maxWidthPx].
 */
internal class BoundedHorizontalScrollView(
  context: Context,
  private val maxWidthPx: Int,
) : HorizontalScrollView(context) {
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The parent's width spec is replaced, so even an exact width from it is capped at maxWidthPx.
    val bounded = MeasureSpec.makeMeasureSpec(maxWidthPx, MeasureSpec.AT_MOST)
    super.onMeasure(bounded, heightMeasureSpec)
  }
}
