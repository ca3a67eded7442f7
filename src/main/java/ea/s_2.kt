package ea

/**
 * The campaign payload.
 */
class s_2(
    private val campaignId: String,
    private val position: ta.b_2,
    private val primaryContainer: m_2?
) {
    /** The campaign id. */
    fun b() = campaignId

    /** The campaign's position. */
    fun k() = position

    /** The primary container, or null when it is not defined. */
    fun l() = primaryContainer
}
