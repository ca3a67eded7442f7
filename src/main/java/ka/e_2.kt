package ka

/**
 * An image's style: the image's real width [h] and height [g] in px.
 */
class e_2(val h: Double, val g: Double)
