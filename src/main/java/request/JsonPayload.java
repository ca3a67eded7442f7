/*
 * Declares an empty public class, holding no data and defining no methods.
 */
package request;

public class JsonPayload {
}
