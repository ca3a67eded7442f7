package ea

/**
 * A video widget; [c] holds the video's URL.
 */
data class o_2(val c: w_2)
