package crypto;

/**
 * Enum representing whether to encrypt or to decrypt
 */
public enum CipherOperation {
    /**
     * Selects the direction of a cipher operation.
     */
    ENCRYPT,
    DECRYPT
}
