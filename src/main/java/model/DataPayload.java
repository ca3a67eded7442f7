/*
 * Declares an empty public class with only the implicit default constructor.
 */
package model;

public class DataPayload {
}
