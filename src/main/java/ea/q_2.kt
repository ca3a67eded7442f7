package ea

/**
 * A margin in percent of the screen: left [a], right [b], top [c] and bottom [d].
 */
data class q_2(val a: Double, val b: Double, val c: Double, val d: Double)
