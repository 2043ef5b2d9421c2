package app.crypto.pgp;

/**
 * An armored OpenPGP key pair: the public key ring and the secret key ring.
 */
public class PgpKeyPair {
    public final String publicKey;
    public final String privateKey;

    public PgpKeyPair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
