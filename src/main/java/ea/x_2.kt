package ea

import l8.e0_2

/**
 * Meta for creating a view: the screen size [a], the top offset (status bar) [b] and the bottom
 * offset (navigation bar) [c] in px.
 */
data class x_2(val a: e0_2, val b: Int, val c: Int)
