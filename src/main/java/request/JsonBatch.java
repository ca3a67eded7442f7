/*
 * Declares an empty public class with no members beyond those of Object.
 */
package request;

public class JsonBatch {
}
