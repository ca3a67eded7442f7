/*
 * Declares an empty public class whose only constructor is the implicit one.
 */
package status;

public class StatusInfo {
}
