package crypto.error;

/**
 * Exception for an invalid encryption key.
 */
public final class InvalidEncryptionKeyException extends Exception {
    /**
     * No-argument form uses a fixed generic message; the other constructor passes its message
     * through.
     */
    public InvalidEncryptionKeyException() {
        super("Encryption Key is not valid");
    }
    public InvalidEncryptionKeyException(String message) {
        super(message);
    }
}
