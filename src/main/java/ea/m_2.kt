package ea

import ka.f_2

/**
 * A container of the campaign, with its style [b].
 */
data class m_2(val b: f_2)
