package ba

/**
 * The video could not be fetched.
 */
class d_2(message: String) : Exception(message)
