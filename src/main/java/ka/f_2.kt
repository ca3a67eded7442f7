package ka

import ea.q_2

/**
 * A style: [a] the height and [b] the width in percent of the screen, [c] the margin.
 */
open class f_2(val a: Double, val b: Double, val c: q_2)
