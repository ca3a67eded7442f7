package ea

import l8.e0_2

/**
 * A video's meta: its size and whether it has audio.
 */
data class r_2(private val size: e0_2, private val hasAudio: Boolean) {
    /**
     * The fields are private, so a() and b() are their only readers.
     */
    fun a() = size

    fun b() = hasAudio
}
