/*
 * Holds drawable resource ids for the media controllers' icons as read-only properties of a
 * singleton object.
 */
package y9

import nudges.view.R

/**
 * Icons of the media controllers.
 */
object c_2 {
    val b = R.drawable.nudges_fullscreen
    val c = R.drawable.nudges_minimise
    val d = R.drawable.nudges_sound_off
    val e = R.drawable.nudges_pause
    val f = R.drawable.nudges_play
    val g = R.drawable.nudges_sound_on
}
