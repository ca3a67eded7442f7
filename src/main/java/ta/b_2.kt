package ta

/**
 * The position of a nudge on the screen.
 */
enum class b_2 {
    /**
     * m2_2.p maps each value to a gravity; a new value must be added there.
     */
    TOP,
    BOTTOM,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
