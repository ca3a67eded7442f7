package ea

/**
 * A video's source: [a] is its URL.
 */
data class w_2(val a: String)
