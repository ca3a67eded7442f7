package y9

import nudges.view.R

/**
 * Animation ids: [a] fades in, [b] fades out.
 */
object b_2 {
    /**
     * These are resource ids, loaded only through a Context's resources.
     */
    val a = R.anim.nudges_fade_in
    val b = R.anim.nudges_fade_out
}
