package l8

/**
 * A size in px: width [a] and height [b].
 */
data class e0_2(var a: Int, var b: Int)
