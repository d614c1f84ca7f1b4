/*
 * Draws the dock as one system overlay window and removes it again. Each show() call builds a
 * fresh view tree: a strip of icon cells plus an optional recents button, wrapped in a horizontal
 * scroller at the bottom edge and given a rounded translucent background. It then adds that tree
 * to the window manager. root is the only state show() shares with hide(). Sizes arrive in dp and
 * are turned into pixels with the display density.
 */
package com.brirozo.app.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.brirozo.app.R
import com.brirozo.app.catalog.LaunchableApp
import com.brirozo.app.data.prefs.DockAlignment
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.data.prefs.DockTheme
import kotlin.math.roundToInt

/** The floating dock: one overlay window holding a strip (bottom) or column (sides) of app icons. */
class DockWindow(private val context: Context) {
  private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
  private var root: View? = null

  /** Shows the dock for [apps] in order, replacing any dock already shown. */
  fun show(
    apps: List<LaunchableApp>,
    settings: DockSettings,
    recent: Set<String>,
    onLaunch: (String) -> Unit,
    onRecents: (() -> Unit)?,
  ) {
    // Removing any previous window first keeps at most one dock on screen when show() is called
    // again.
    hide()
    val iconPx = dp(settings.iconSizeDp)
    val pad = dp(8)
    val bottom = settings.alignment == DockAlignment.BOTTOM

    val strip = LinearLayout(context).apply {
      orientation = if (bottom) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
      gravity = Gravity.CENTER
      setPadding(pad, pad, pad, pad)
    }
    for (app in apps) {
      // Each app is a vertical cell: the icon, then an activity dot if it was recently used.
      val cell = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // pad / 2 uses integer division, so a 21 px pad gives 10 px on each side of a cell.
        setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
      }
      cell.addView(icon(app.icon, app.label, iconPx, settings.magnify) { onLaunch(app.packageName) })
      // An app whose package is not in recent gets no dot, so an empty set shows plain icons.
      if (app.packageName in recent) cell.addView(dot(settings.theme))
      strip.addView(cell)
    }
    // A null callback means no recents button; when present, the button comes after all app cells.
    if (onRecents != null) {
      val drawable = ContextCompat.getDrawable(context, R.drawable.ic_recents)
      strip.addView(icon(drawable, "Recents", iconPx, settings.magnify) { onRecents() })
    }

    // The bottom strip scrolls sideways once it is wider than the screen.
    val content: View = if (bottom) {
      BoundedHorizontalScrollView(context, context.resources.displayMetrics.widthPixels).apply {
        isHorizontalScrollBarEnabled = false
        addView(strip)
      }
    } else {
      strip
    }
    content.background = GradientDrawable().apply {
      setCornerRadius(dp(16).toFloat())
      setColor(backgroundColor(settings))
    }

    // WRAP_CONTENT sizes the window to the dock alone, leaving the rest of the screen uncovered.
    // FLAG_NOT_FOCUSABLE keeps keyboard focus with the app underneath and lets touches outside the
    // dock reach the windows behind it.
    val params = WindowManager.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      PixelFormat.TRANSLUCENT,
    ).apply {
      gravity = when (settings.alignment) {
        DockAlignment.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        DockAlignment.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
        DockAlignment.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
      }
    }
    // An overlay-type window needs the draw-over-other-apps permission; without it this call
    // throws and the dock is not shown.
    windowManager.addView(content, params)
    // Remembered only once added, so hide() never removes a view the window manager refused.
    root = content
  }

  /** Removes the dock window if one is shown. */
  fun hide() {
    // With nothing shown this does nothing, so show() can call it every time.
    root?.let { windowManager.removeView(it) }
    root = null
  }

  /** A square icon of [sizePx] that calls [onClick] when tapped and, if [magnify], grows while pressed. */
  private fun icon(
    drawable: Drawable?,
    label: String,
    sizePx: Int,
    magnify: Boolean,
    onClick: () -> Unit,
  ): ImageView = ImageView(context).apply {
    setImageDrawable(drawable)
    contentDescription = label
    scaleType = ImageView.ScaleType.FIT_CENTER
    layoutParams = LinearLayout.LayoutParams(sizePx, sizePx)
    setOnClickListener { onClick() }
    if (magnify) {
      // Grows while pressed; returning false lets the click still fire.
      setOnTouchListener { view, event ->
        when (event.actionMasked) {
          // Scaling uses the view's default centre pivot, so the icon grows in place without
          // changing its layout size.
          MotionEvent.ACTION_DOWN -> view.scale(MAGNIFY_SCALE)
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.scale(1f)
        }
        false
      }
    }
  }

  /** The small activity dot shown under a recently used app. */
  private fun dot(theme: DockTheme): View = View(context).apply {
    val size = dp(5)
    layoutParams = LinearLayout.LayoutParams(size, size).apply { topMargin = dp(2) }
    background = GradientDrawable().apply {
      setShape(GradientDrawable.OVAL)
      // Dark gray on the light theme and white otherwise, so the dot contrasts with the dock
      // background.
      setColor(if (theme == DockTheme.LIGHT) Color.DKGRAY else Color.WHITE)
    }
  }

  private fun backgroundColor(settings: DockSettings): Int {
    // Integer math maps 0..100 percent to 0..255 alpha: 50 gives 12750 / 100 = 127, and 100 gives
    // 255.
    val alpha = settings.opacityPercent * 255 / 100
    val base = when (settings.theme) {
      DockTheme.DARK -> Color.rgb(0x22, 0x22, 0x22)
      DockTheme.LIGHT -> Color.rgb(0xF5, 0xF5, 0xF5)
      // FLUID is a soft blue tint; the opacity setting makes it translucent.
      DockTheme.FLUID -> Color.rgb(0x60, 0x80, 0xB0)
    }
    return Color.argb(alpha, Color.red(base), Color.green(base), Color.blue(base))
  }

  private fun View.scale(factor: Float) {
    scaleX = factor
    scaleY = factor
  }

  /**
   * Rounds dp times density to whole pixels; for example, 5 dp at density 2.75 is 13.75, which
   * rounds to 14.
   */
  private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).roundToInt()

  private companion object {
    const val MAGNIFY_SCALE = 1.3f
  }
}
