/*
 * Declares an empty public class with no fields, constructors or methods declared.
 */
package request;

public class JsonRequest {
}
