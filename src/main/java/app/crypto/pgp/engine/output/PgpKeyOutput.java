package app.crypto.pgp.engine.output;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * The secret key ring that a key operation produced.
 */
public class PgpKeyOutput {
    public final PGPSecretKeyRing ring;

    public PgpKeyOutput(PGPSecretKeyRing ring) {
        this.ring = ring;
    }
}
