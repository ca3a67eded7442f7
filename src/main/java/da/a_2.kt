package da

/**
 * Listens to the display size of a nudge: [a] when a resize starts, [b] when it ends.
 */
interface a_2 {
    /**
     * Gets the size being left when a resize starts; b gets the size reached.
     */
    fun a(currentDisplaySize: ha.d_2)

    fun b(currentDisplaySize: ha.d_2)
}
