package app.crypto.pgp;

import app.crypto.pgp.engine.output.PgpKeyOutput;
import app.crypto.pgp.engine.result.PgpOperationResult;
import app.crypto.pgp.engine.result.PgpResultLog;
import app.crypto.pgp.engine.spec.PgpKeyCreationParams;
import app.crypto.pgp.engine.spec.PgpKeyRingSpec;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.PBESecretKeyEncryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A request for a new OpenPGP key ring: who it is for and its passphrase (null: none), and the two
 * steps of making it, the certification (master) key and the rest of the ring around it.
 */
public class PgpKeyRequest {
    public String passphrase;
    public String name = "user";
    public String email;
    public List<String> emails;

    /**
     * Generates the key pair that one subkey spec describes, created at the given time.
     */
    public JcaPGPKeyPair generateKeyPair(PgpKeyRingSpec.SubkeySpec spec, Date creationTime) throws PGPException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(spec.keySize);
            return new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), creationTime);
        } catch (GeneralSecurityException e) {
            throw new PGPException("key generation failed", e);
        }
    }

    /**
     * Completes a ring that holds only its certification key: certifies the spec's user ids with
     * it, adds and binds the spec's subkeys, and protects the secret keys with the passphrase of
     * the creation params (an empty one leaves them unencrypted).
     */
    public PgpOperationResult completeKeyRing(PGPSecretKeyRing ring, PGPSecretKey masterKey, int masterUsage, Long masterExpiry,
                                            PgpKeyCreationParams params, PgpKeyRingSpec spec, PgpResultLog.Log log, int indent)
            throws PGPException {
        BcPGPDigestCalculatorProvider digests = new BcPGPDigestCalculatorProvider();
        PGPDigestCalculator sha1 = digests.get(HashAlgorithmTags.SHA1);
        PGPPrivateKey masterPrivate = masterKey.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(digests).build(new char[0]));
        PGPPublicKey masterPublic = masterKey.getPublicKey();
        for (String userId : spec.getUserIds()) {
            log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_MF_UID_ADD, indent, null));
            PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
            hashed.setSignatureCreationTime(false, params.creationTime);
            hashed.setKeyFlags(false, masterUsage);
            hashed.setPrimaryUserID(false, userId.equals(spec.primaryUserId));
            if (masterExpiry != null && masterExpiry > 0) {
                hashed.setKeyExpirationTime(false, masterExpiry);
            }
            PGPSignatureGenerator generator = signer(masterPublic);
            generator.init(PGPSignature.POSITIVE_CERTIFICATION, masterPrivate);
            generator.setHashedSubpackets(hashed.generate());
            masterPublic = PGPPublicKey.addCertification(masterPublic, userId, generator.generateCertification(userId, masterPublic));
        }
        PBESecretKeyEncryptor encryptor = params.passphrase == null || params.passphrase.passphraseChars.length == 0 ? null
                : new BcPBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, sha1).build(params.passphrase.passphraseChars);
        // The subkeys are added through BouncyCastle's ring generator: it binds each one to the
        // master and stores it as a subkey (a bare certified public key would count as a second
        // master, which a secret key ring refuses).
        List<PGPSecretKey> masterOnly = new ArrayList<>();
        masterOnly.add(new PGPSecretKey(masterPrivate, masterPublic, sha1, true, encryptor));
        char[] passphrase = params.passphrase == null ? new char[0] : params.passphrase.passphraseChars;
        PGPKeyRingGenerator ring2 = new PGPKeyRingGenerator(new PGPSecretKeyRing(masterOnly),
                new BcPBESecretKeyDecryptorBuilder(digests).build(passphrase), sha1,
                new BcPGPContentSignerBuilder(masterPublic.getAlgorithm(), HashAlgorithmTags.SHA256), encryptor);
        for (PgpKeyRingSpec.SubkeySpec subkeySpec : spec.getSubkeys()) {
            log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_MF_SUBKEY_NEW, indent, null));
            PGPKeyPair subkey = generateKeyPair(subkeySpec, params.creationTime);
            PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
            hashed.setSignatureCreationTime(false, params.creationTime);
            hashed.setKeyFlags(false, subkeySpec.getUsage());
            ring2.addSubKey(subkey, hashed.generate(), null);
        }
        log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_MF_SUCCESS, indent, null));
        return new PgpOperationResult(0, log, new PgpKeyOutput(ring2.generateSecretKeyRing()));
    }

    private static PGPSignatureGenerator signer(PGPPublicKey key) {
        return new PGPSignatureGenerator(new BcPGPContentSignerBuilder(key.getAlgorithm(), HashAlgorithmTags.SHA256));
    }
}
