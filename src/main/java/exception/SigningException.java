package exception;

/**
 * Signing a request failed.
 */
public class SigningException extends Exception {
}
