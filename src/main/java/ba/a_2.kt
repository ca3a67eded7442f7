package ba

/**
 * The view cannot be created.
 */
class a_2(message: String) : Exception(message)
