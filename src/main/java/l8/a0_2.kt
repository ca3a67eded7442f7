package l8

/**
 * The SDK instance; [d] is its logger.
 */
class a0_2 {
    /**
     * One logger per instance, shared by every component given this instance.
     */
    val d = h_2()
}
