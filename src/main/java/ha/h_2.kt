package ha

/**
 * The orientation of a view's parent.
 */
enum class h_2 {
    /**
     * m2_2.o centres horizontally under VERTICAL and vertically under HORIZONTAL.
     */
    VERTICAL,
    HORIZONTAL
}
