package crypto;

/**
 * enum representing the cipher algorithm to be used
 */
public enum CipherAlgorithm {
    /**
     * Order of constants matters if ordinal values are stored or compared.
     */
    AES_256_GCM,
    RSA
}
