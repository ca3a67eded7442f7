package z9

import android.view.View
import l8.e0_2

object h0_2 {

    /**
     * Measures [view] with no constraints and returns its measured size.
     */
    fun j(view: View): e0_2 {
        // UNSPECIFIED lets the view report its own desired size, free of any parent limit.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        return e0_2(view.measuredWidth, view.measuredHeight)
    }
}
