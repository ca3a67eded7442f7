/*
 * Declares an empty public class; it adds nothing to what Object provides.
 */
package result;

public class OperationResult {
}
