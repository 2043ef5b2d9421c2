/*
 * Names RSA, the only PgpAlgorithmFamily constant, as the default family.
 */
package app.crypto.pgp.engine;

public final class PgpDefaults {
    public static final PgpAlgorithmFamily DEFAULT = PgpAlgorithmFamily.RSA;
}
