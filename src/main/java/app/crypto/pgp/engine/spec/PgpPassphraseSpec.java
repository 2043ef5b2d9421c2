package app.crypto.pgp.engine.spec;

import app.passphrase.Passphrase;

/**
 * A change of passphrase: the S2K settings (null for the defaults) and the new passphrase.
 */
public class PgpPassphraseSpec {
    public final Object s2kMode;
    public final Object s2kHash;
    public final Passphrase passphrase;

    public PgpPassphraseSpec(Object s2kMode, Object s2kHash, Passphrase passphrase) {
        this.s2kMode = s2kMode;
        this.s2kHash = s2kHash;
        this.passphrase = passphrase;
    }
}
