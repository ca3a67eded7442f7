package nudges.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import ea.q_2
import ea.u_2
import ka.f_2
import l8.a0_2
import l8.e0_2

/**
 * Utilities for the views of nudges.
 */
internal object m2_2 {
    private const val TAG = "InApp_6.9.0_ViewUtils"

    /**
     * The campaign's size in px from the [style]'s width and height percentages of the [screen].
     */
    fun k(screen: e0_2, style: f_2): e0_2 =
        e0_2(percentToPx(style.b, screen.a), percentToPx(style.a, screen.b))

    /**
     * The [margin] in px: left and right of the [screen]'s width, top and bottom of its height.
     */
    fun q(sdkInstance: a0_2, screen: e0_2, margin: q_2): u_2 {
        // Left and right scale by width, top and bottom by height: 10, 20, 5 and 2 % on 1080x2340
        // give 108, 216, 117 and 46.
        val transformed = u_2(
            percentToPx(margin.a, screen.a),
            percentToPx(margin.b, screen.a),
            percentToPx(margin.c, screen.b),
            percentToPx(margin.d, screen.b)
        )
        sdkInstance.d.c { "$TAG q() : margin $margin on screen $screen is $transformed" }
        return transformed
    }

    /**
     * Sets the gravity of [layoutParams] for the [position], replacing the old gravity.
     */
    fun p(sdkInstance: a0_2, layoutParams: FrameLayout.LayoutParams, position: ta.b_2) {
        // Assigns rather than ORs, so any earlier gravity is dropped; the when is exhaustive, so a
        // new position will not compile until mapped.
        layoutParams.gravity = when (position) {
            ta.b_2.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ta.b_2.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            ta.b_2.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.LEFT
            ta.b_2.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.RIGHT
        }
        sdkInstance.d.c { "$TAG p() : gravity for position $position is ${layoutParams.gravity}" }
    }

    /**
     * Centres the view across its parent's [orientation].
     */
    fun o(layoutParams: LinearLayout.LayoutParams, orientation: ha.h_2) {
        // Exhaustive over ha.h_2, so a new orientation must be mapped here.
        layoutParams.gravity = when (orientation) {
            ha.h_2.VERTICAL -> Gravity.CENTER_HORIZONTAL
            ha.h_2.HORIZONTAL -> Gravity.CENTER_VERTICAL
        }
    }

    /**
     * The drawable [resId] decoded into a [Bitmap], or null when it cannot be.
     */
    fun e(sdkInstance: a0_2, context: Context, resId: Int): Bitmap? {
        // Declared nullable because decodeResource returns null for an undecodable resource.
        val bitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, resId)
        if (bitmap == null) {
            sdkInstance.d.c { "$TAG e() : couldn't decode the drawable $resId" }
        }
        return bitmap
    }

    /**
     * Truncates toward zero: 50 % of 1080 is 540, 40 % of 2340 is 936, and 2 % of 2340 (46.8) is
     * 46.
     */
    private fun percentToPx(percent: Double, length: Int) = (percent * length / 100).toInt()
}
