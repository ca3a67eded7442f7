package ha

/**
 * The display size of a nudge.
 */
enum class d_2 {
    /**
     * A resize swaps between these two, and listeners receive both values.
     */
    FULLSCREEN,
    MINIMISED
}
