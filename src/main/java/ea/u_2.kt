package ea

/**
 * A margin in px: left [a], right [b], top [c] and bottom [d].
 */
data class u_2(val a: Int, val b: Int, val c: Int, val d: Int)
