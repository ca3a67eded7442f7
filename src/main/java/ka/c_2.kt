package ka

import ea.q_2

/**
 * The primary container's style, with its display size [i].
 */
class c_2(a: Double, b: Double, c: q_2, val i: ha.d_2?) : f_2(a, b, c)
