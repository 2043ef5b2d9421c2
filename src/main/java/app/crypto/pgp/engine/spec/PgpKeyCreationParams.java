package app.crypto.pgp.engine.spec;

import app.passphrase.Passphrase;

import java.util.Date;
import java.util.Map;

/**
 * What a key operation needs besides the spec: its time, the passphrase for the new secret keys
 * (empty: stored unencrypted), and the certifications already made.
 */
public class PgpKeyCreationParams {
    public final Date creationTime;
    public final Passphrase passphrase;
    public final Object signatureTime;
    public final boolean newKey;
    public final Object securityToken;
    public final Map oldCertifications;

    public PgpKeyCreationParams(Date creationTime, Passphrase passphrase, Object signatureTime, boolean newKey,
                                Object securityToken, Map oldCertifications) {
        this.creationTime = creationTime;
        this.passphrase = passphrase;
        this.signatureTime = signatureTime;
        this.newKey = newKey;
        this.securityToken = securityToken;
        this.oldCertifications = oldCertifications;
    }
}
