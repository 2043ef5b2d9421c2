package app.crypto.pgp.engine;

/**
 * The public-key algorithm family that new key pairs use.
 */
public enum PgpAlgorithmFamily {
    RSA
}
