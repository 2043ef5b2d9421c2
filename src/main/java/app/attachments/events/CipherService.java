/*
 * Implements the app's CryptoService with OpenPGP through BouncyCastle for text and key pairs, a
 * project AES helper for attachment files, and CipherUtils for symmetric text. Ticket keys come
 * from getTicketPassword, which returns a decrypted key cached in MessageStore, or else decrypts
 * the ticket's stored key with the master password from AppSettings and caches it. The file
 * methods report start, progress, failure and success only through EventBus events, and stop their
 * Firebase trace on each exit. decryptMessage combines the ticket key, symmetric decryption,
 * mention parsing and status bookkeeping to produce the text shown for a message.
 */
package app.attachments.events;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.announcement.MentionIdToName;
import app.context.ContextProvider;
import app.crypto.CryptoService;
import app.crypto.pgp.CipherUtils;
import app.crypto.pgp.PgpKeyPair;
import app.crypto.pgp.PgpKeyProcessor;
import app.crypto.pgp.PgpKeyRequest;
import app.crypto.pgp.engine.PgpAlgorithmFamily;
import app.crypto.pgp.engine.PgpDefaults;
import app.crypto.pgp.engine.output.PgpKeyOutput;
import app.crypto.pgp.engine.result.PgpOperationResult;
import app.crypto.pgp.engine.result.PgpResultLog;
import app.crypto.pgp.engine.spec.PgpKeyCreationParams;
import app.crypto.pgp.engine.spec.PgpKeyRingSpec;
import app.crypto.pgp.engine.spec.PgpKeySpecs;
import app.crypto.pgp.engine.spec.PgpPassphraseSpec;
import app.data.repository.MetaRepository;
import app.filecache.store.FileStore;
import app.mentions.MessageFormatter;
import app.message.data.MessageStore;
import app.passphrase.Passphrase;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;
import app.transfer.event.FileUploadProcessEvent;
import progress.FileProgress;

import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.*;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.*;
import org.bouncycastle.openpgp.operator.jcajce.*;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.openpgp.PGPException;
import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionAesException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionCorruptedFileException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionCorruptedPrivateKeyException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionGeneralException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionIODestinationException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionNoPrivateKeyException;
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionNoSecretKeyException;
import org.talnefen.messenger.cipher.exceptions.CipherEncryptionAESException;
import org.talnefen.messenger.cipher.exceptions.CipherEncryptionGeneralException;
import org.talnefen.messenger.cipher.exceptions.CipherEncryptionIOException;
import org.talnefen.messenger.cipher.exceptions.CipherEncryptionSecurityException;
import org.talnefen.messenger.cipher.exceptions.CipherEncryptionSymmetricKeyGenerationException;
import org.talnefen.messenger.cipher.utils.cipher.AES;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.koin.java.KoinJavaComponent;

@SuppressWarnings ("CharsetObjectCanBeUsed")
public class CipherService implements CryptoService {

    // Registers the BouncyCastle provider with the JCA so the Jca* builders used during key
    // generation can resolve algorithms; a later construction adds nothing, as
    // Security.addProvider returns -1 for a provider name already installed.
    public CipherService() {
        Security.addProvider(new BouncyCastleProvider());
    }

    @Override
    public boolean checkPassword(String publicKey, String privateKey) {
        try {
            String toEncrypt = "Some fake string";
            String encrypted = encryptTextAsymmetric(toEncrypt, publicKey);

            return toEncrypt.equals(decryptTextAsymmetric(encrypted, privateKey));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public PgpKeyPair generateKeyPair() {
        PgpKeyRequest computeKeyRequest = new PgpKeyRequest();
        PgpKeySpecs.Builder specBuilder = new PgpKeySpecs.Builder();
        // The chained assignment sets both newFormat and legacy to FALSE.
        specBuilder.newFormat = specBuilder.legacy = Boolean.FALSE;
        PgpAlgorithmFamily family = PgpDefaults.DEFAULT;

        // Modulus size in bits, shared by the master key and the encryption subkey.
        int keysize = 3072;

        // key flags 3: certify and sign
        PgpKeyRingSpec.SubkeySpec master = PgpKeyRingSpec.SubkeySpec.create(
                PgpKeyRingSpec.KeyType.RSA, keysize, null, 3, 0L);
        specBuilder.subkeys.add(master);
        // key flags 12: encrypt communications and storage
        PgpKeyRingSpec.SubkeySpec encryption = PgpKeyRingSpec.SubkeySpec.create(
                PgpKeyRingSpec.KeyType.RSA, keysize, null, 12, 0L);
        specBuilder.subkeys.add(encryption);

        // The passphrase spec is only filled when the request carries a passphrase; otherwise the
        // builder keeps null.
        if (computeKeyRequest.passphrase != null) {
            Passphrase passphraseObj = new Passphrase(computeKeyRequest.passphrase);
            PgpPassphraseSpec pgpPassphrase = new PgpPassphraseSpec(null, null, passphraseObj);
            specBuilder.passphraseSpec = pgpPassphrase;
        } else {
            specBuilder.passphraseSpec = null;
        }

        // user id in the form "name <email>"
        String name = computeKeyRequest.name;
        String email = computeKeyRequest.email;
        // Builds the primary user id. Example: name "Ann" and email "a@x" give "Ann <a@x>"; an
        // email alone gives " <a@x>" with a leading space; neither gives null, which is still
        // added to the list and made primary.
        StringBuilder userIdBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            userIdBuilder.append(name);
        }
        if (!TextUtils.isEmpty(email)) {
            userIdBuilder.append(" <").append(email).append(">");
        }
        String userId = userIdBuilder.length() == 0 ? null : userIdBuilder.toString();
        specBuilder.userIds.add(userId);
        specBuilder.primaryUserId = userId;
        // Each extra email becomes its own user id with the same name, built by the same rules as
        // the primary id.
        if (computeKeyRequest.emails != null && computeKeyRequest.emails.size() > 0) {
            for (String otherEmail : computeKeyRequest.emails) {
                String otherName = computeKeyRequest.name;
                StringBuilder idBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(otherName)) {
                    idBuilder.append(otherName);
                }
                if (!TextUtils.isEmpty(otherEmail)) {
                    idBuilder.append(" <").append(otherEmail).append(">");
                }
                String id = idBuilder.length() == 0 ? null : idBuilder.toString();
                specBuilder.userIds.add(id);
            }
        }

        PgpKeyRingSpec spec = specBuilder.build();
        PgpOperationResult modifyResult;
        PgpResultLog.Log log = new PgpResultLog.Log();
        // indent records the log depth reached, so an internal PGP failure caught below is logged
        // at 0 before the header entry exists and at 1 after it.
        int indent = 0;
        try {
            log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_CR, 0, null));
            indent = 1;
            // Checks run in a fixed order (no subkeys, no user ids, master cannot certify, master
            // expiry null); the first that fails adds its log entry and yields result code 1 with
            // no key output.
            if (spec.getSubkeys().isEmpty()) {
                log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_CR_ERROR_NO_MASTER, 1, null));
                modifyResult = new PgpOperationResult(1, log, null);
            } else if (spec.getUserIds().isEmpty()) {
                log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_CR_ERROR_NO_USER_ID, 1, null));
                modifyResult = new PgpOperationResult(1, log, null);
            } else {
                PgpKeyRingSpec.SubkeySpec masterKey = spec.getSubkeys().get(0);
                // Usage bit 1 is the certify flag. With the master's flags 3, 3 & 1 = 1, so the
                // check passes; flags 12 would give 0 and fail.
                boolean canCertify = (masterKey.getUsage() & 1) == 1;
                if (!canCertify) {
                    log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_CR_ERROR_NO_CERTIFY, 1, null));
                    modifyResult = new PgpOperationResult(1, log, null);
                } else if (masterKey.getExpiry() == null) {
                    log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_CR_ERROR_NULL_EXPIRY, 1, null));
                    modifyResult = new PgpOperationResult(1, log, null);
                } else {
                    // One creationTime is passed both to key generation and to the creation
                    // parameters so the master key and the completed ring carry the same
                    // timestamp.
                    Date creationTime = new Date();
                    JcaPGPKeyPair modifiedKeyPair = computeKeyRequest.generateKeyPair(masterKey, creationTime);

                    JcaPGPDigestCalculatorProviderBuilder digestCalcProvider = new JcaPGPDigestCalculatorProviderBuilder();
                    // Id 2 is SHA-1 in the OpenPGP hash numbering; the calculator is what
                    // PGPSecretKey needs for its checksum.
                    PGPDigestCalculator sha1Calc = digestCalcProvider.build().get(2);
                    // The true argument marks this key as the master key, and the null encryptor
                    // leaves the secret key material without passphrase protection at this point.
                    PGPSecretKey certificationRing =
                            new PGPSecretKey(modifiedKeyPair.getPrivateKey(), modifiedKeyPair.getPublicKey(), sha1Calc, true, null);
                    ByteArrayOutputStream encRingStrOut = new ByteArrayOutputStream();
                    // Encodes the single secret key and parses the bytes back as a
                    // PGPSecretKeyRing, because completeKeyRing works on a ring rather than a bare
                    // key.
                    certificationRing.encode(encRingStrOut);

                    byte[] bytes = encRingStrOut.toByteArray();

                    JcaKeyFingerprintCalculator certificationKeyFpr = new JcaKeyFingerprintCalculator();

                    ByteArrayInputStream keyIn = new ByteArrayInputStream(bytes);
                    PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(keyIn, certificationKeyFpr);

                    // With the master removed, the remaining spec holds only the encryption
                    // subkey, which completeKeyRing adds to the ring.
                    PgpKeyRingSpec.Builder restBuilder = PgpKeyRingSpec.toBuilder(spec);
                    // remove certification master key
                    restBuilder.subkeys.remove(masterKey);
                    PgpKeyRingSpec restSubKeysSpec = restBuilder.build();

                    Passphrase newPassphrase = new Passphrase("");
                    Map oldCertifications = Collections.emptyMap();
                    PgpKeyCreationParams creationParams = new PgpKeyCreationParams(
                            creationTime, newPassphrase, null, true, null, oldCertifications);

                    // completeKeyRing receives the one-key ring, the master secret key and its
                    // usage and expiry, the shared creation parameters and the remaining subkey
                    // spec, and logs at depth 1 under the header entry.
                    modifyResult = computeKeyRequest.completeKeyRing(
                            secretKeyRing,
                            certificationRing,
                            masterKey.getUsage(),
                            masterKey.getExpiry(),
                            creationParams,
                            restSubKeysSpec,
                            log, 1
                    );
                }
            }
        } catch (PGPException e) {
            // A PGPException is logged as an internal error at the depth reached; an IOException
            // below returns failure without a log entry.
            log.entries.add(new PgpResultLog.LogEntry(PgpResultLog.ResultCode.MSG_CR_ERROR_INTERNAL_PGP, indent, null));
            modifyResult = new PgpOperationResult(1, log, null);
        } catch (IOException e) {
            modifyResult = new PgpOperationResult(1, log, null);
        }

        System.out.println("CIPHER: modifyResult = " + modifyResult);
        // rslt stays null unless the result's low bit is clear and armoring and public-key
        // extraction both succeed. Example: a result of 1 gives 1 & 1 = 1, so keyOutput is null
        // and the method returns null.
        PgpKeyPair rslt = null;
        // bit 1 of the result marks an error
        PgpKeyOutput keyOutput = (modifyResult.result & 1) == 0
                ? modifyResult.keyOutput : null;

        if (keyOutput != null) {
            try {
                // The private key string is the encoded ring written through ArmoredOutputStream. The public
                // key is derived from it, and a null public key leaves the result null.
                byte[] encoded = keyOutput.ring.getEncoded();
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                ArmoredOutputStream aOut = new ArmoredOutputStream(bOut);
                aOut.write(encoded);
                // Closing the armored stream writes the armor footer, so the bytes are read from
                // bOut only after close.
                aOut.close();
                byte[] bytes = bOut.toByteArray();
                String privateKey = new String(bytes);
                // The armored secret ring is passed to reserializeSecretKeys to get the public key
                // string that goes into the pair.
                String publicKey = PgpKeyProcessor
                        .INSTANCE.reserializeSecretKeys(privateKey);
                if (publicKey != null) {
                    System.out.println("CIPHER FINISH: public key = " + publicKey);
                    rslt = new PgpKeyPair(publicKey, privateKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rslt;
    }

    // Unwraps the ticket key, opens the attachment through the content resolver and AES-decrypts
    // it either into the FileStore destination or into memory. Each failure posts a
    // FileDecryptionErrorEvent, stops the trace and returns null; success posts
    // FileDecryptionSuccessEvent and returns the plaintext bytes when no destination is given, or
    // an empty array when the data went to the destination.
    @Nullable
    @Override
    public byte[] decryptFile(final long ticketId,
                              final long attachmentId,
                              @NonNull final Uri attachmentPath,
                              @Nullable final Uri destinationPath) {

        Trace startTrace = FirebasePerformance.startTrace("cipherDecryptFile");

        byte[] key;
        try {
            // The ticket key goes through asymmetric decryption with the master password; text
            // without the PGP message header comes back unchanged, so an already plain key passes
            // through. A null ticket key returns null and is reported as a missing private key.
            String ticketPassword = decryptTextAsymmetric(getTicketPassword(ticketId), getMasterPassword());
            if (ticketPassword == null) {
                EventBus.getDefault().post(
                        new FileDecryptionErrorEvent(ticketId, attachmentId,
                                attachmentPath, new CipherDecryptionNoPrivateKeyException())
                );
                startTrace.stop();
                return null;
            }
            // The key bytes are the UTF-8 encoding of the key string, matching the encoding used
            // by encryptFile.
            key = ticketPassword.getBytes("UTF-8");
        } catch (Exception e) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(ticketId, attachmentId,
                            attachmentPath,
                            new CipherDecryptionCorruptedPrivateKeyException())
            );
            startTrace.stop();
            return null;
        }

        InputStream in;
        try {
            ContextProvider provider = KoinJavaComponent.get(ContextProvider.class);
            in = provider.getContext().getContentResolver().openInputStream(attachmentPath);
        } catch (NullPointerException | IOException e) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(
                            ticketId, attachmentId,
                            attachmentPath,
                            new CipherDecryptionCorruptedFileException(e))
            );
            startTrace.stop();
            return null;
        }

        OutputStream out;
        if (destinationPath != null) {
            FileStore fileStore = KoinJavaComponent.get(FileStore.class);
            out = fileStore.openOutputStream(destinationPath);
        } else {
            out = new ByteArrayOutputStream();
        }

        // A null stream from FileStore is reported as a destination error before any decryption
        // starts.
        if (out == null) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(ticketId, attachmentId,
                            attachmentPath, new CipherDecryptionIODestinationException())
            );
            startTrace.stop();
            return null;
        }

        try {
            // for progress listener
            final long totalSize = KoinJavaComponent.get(FileStore.class).getFileSize(attachmentPath);
            EventBus.getDefault().post(
                    new FileDecryptionStartEvent(ticketId, attachmentId, totalSize)
            );

            AES.decrypt(key, in, out, new AES.ProgressListener() {

                // Starts at -1 so the first callback posts an event. Later callbacks post only
                // when the percent changes and is below 100, so repeated callbacks at one percent
                // post one event and the listener never posts 100; the success event marks
                // completion.
                int lastPercent = -1;

                @Override
                public void onProgress(long progressBytes) {
                    FileProgress progress = new FileProgress(
                            2, progressBytes, totalSize
                    );

                    FileProgressEvent event = new FileProgressEvent(
                            attachmentId, ticketId, progress);

                    int currentPercent = progress.getPercent();
                    if (currentPercent != lastPercent && currentPercent < 100) {
                        EventBus.getDefault().post(event);
                        lastPercent = currentPercent;
                    }
                }
            });
        } catch (AES.AESException e) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(
                            ticketId, attachmentId,
                            attachmentPath, new CipherDecryptionAesException(e))
            );
            startTrace.stop();
            return null;
        } catch (IOException e) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(
                            ticketId, attachmentId,
                            attachmentPath,
                            new CipherDecryptionCorruptedFileException(e))
            );
            startTrace.stop();
            return null;
        } catch (Exception e) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(
                            ticketId, attachmentId,
                            attachmentPath, new CipherDecryptionAesException(e))
            );
            startTrace.stop();
            return null;
        } catch (Throwable e) {
            startTrace.stop();
            throw e;
        }

        byte[] fileContent = null;
        // The in-memory copy is taken before close, which is harmless for a ByteArrayOutputStream
        // since its close has no effect.
        if (destinationPath == null) {
            if (out instanceof ByteArrayOutputStream) {
                fileContent = ((ByteArrayOutputStream) out).toByteArray();
            } else {
                fileContent = new byte[0];
            }
        } else {
            fileContent = new byte[0];
        }

        // A close failure is reported as a destination error and no success event is posted.
        try {
            // close output stream
            out.close();
        } catch (Throwable e) {
            EventBus.getDefault().post(
                    new FileDecryptionErrorEvent(ticketId, attachmentId,
                            attachmentPath, new CipherDecryptionIODestinationException())
            );
            startTrace.stop();
            return null;
        }

        EventBus.getDefault().post(
                new FileDecryptionSuccessEvent(ticketId, attachmentId,
                        fileContent, attachmentPath, destinationPath)
        );
        startTrace.stop();
        return fileContent;
    }

    // Returns text unchanged when it is null or lacks the PGP message header, and null when the
    // key is null. Otherwise it reads the armored message, takes the first public-key encrypted
    // packet, finds the matching secret key in the armored ring, unlocks it with the AppSettings
    // passphrase and collects every literal payload. Any exception, including the specific ones
    // thrown inside, leaves as CipherDecryptionGeneralException, and the finally block stops the
    // trace on every path after setup.
    @Nullable
    @Override
    public String decryptTextAsymmetric(final String text, final String key) throws CipherDecryptionGeneralException {
        Trace trace = null;
        try {
            // Trace creation is guarded so a Firebase failure cannot block decryption; trace then
            // stays null and each stop is skipped.
            trace = FirebasePerformance.getInstance().newTrace("cipherDecryptTextAsymmetricInternal");
            trace.start();
        } catch (Throwable ignored) {
        }

        if (text == null || !text.startsWith("-----BEGIN PGP MESSAGE-----")) {
            try {
                if (trace != null)
                    trace.stop();
            } catch (Throwable ignored) {
            }

            return text;
        }

        if (key == null) {
            try {
                if (trace != null)
                    trace.stop();
            } catch (Throwable ignored) {
            }

            return null;
        }

        try {
            AppSettings settings = KoinJavaComponent.get(AppSettings.class);
            char[] passPhrase = String.valueOf(settings.getPassphraseChars()).toCharArray();

            BcKeyFingerprintCalculator keySHA1Calculator = new BcKeyFingerprintCalculator();

            InputStream inputEncryptedMessage = new ByteArrayInputStream(text.getBytes("UTF-8"));
            // The true argument tells ArmoredInputStream to parse armor headers before the encoded
            // data.
            InputStream decodedEncryptedIns = new ArmoredInputStream(inputEncryptedMessage, true);

            PGPObjectFactory pgpFactory = new PGPObjectFactory(
                    decodedEncryptedIns, keySHA1Calculator);

            Object o = pgpFactory.nextObject();

            //
            // the first object might be a PGP marker packet
            //
            PGPEncryptedDataList packetList;
            if (o instanceof PGPEncryptedDataList) {
                packetList = (PGPEncryptedDataList) o;
            } else {
                // If the object after a marker packet is not an encrypted data list, the cast
                // throws and the failure is wrapped by the outer catch.
                packetList = (PGPEncryptedDataList) pgpFactory.nextObject();
            }

            PGPPublicKeyEncryptedData encData = null;

            Iterator it = packetList.iterator();

            // Only the first encrypted data packet is tried; an empty list returns null, with the
            // trace still stopped by finally.
            if (it.hasNext()) {
                encData = (PGPPublicKeyEncryptedData) it.next();
            } else {
                return null;
            }


            InputStream inputSecretKeyRing = new ByteArrayInputStream(key.getBytes("UTF-8"));
            InputStream decodedEncryptedSKIns = new ArmoredInputStream(inputSecretKeyRing, true);
            PGPObjectFactory pgpFactorySK = new PGPObjectFactory(
                    decodedEncryptedSKIns, keySHA1Calculator);

            //
            // find the secret key
            //
            Object keyObject = pgpFactorySK.nextObject();

            // The key blob's first object must be a secret key ring; anything else is reported as
            // a corrupted private key, then wrapped by the outer catch.
            if (!(keyObject instanceof PGPSecretKeyRing))
                throw new CipherDecryptionCorruptedPrivateKeyException();

            BcPGPDigestCalculatorProvider decryptBuilder = new BcPGPDigestCalculatorProvider();
            BcPBESecretKeyDecryptorBuilder decryptor = new BcPBESecretKeyDecryptorBuilder(decryptBuilder);
            PBESecretKeyDecryptor masterSecretDecryptor =
                    decryptor.build(passPhrase);

            PGPSecretKeyRing pgpSecretKeyRing = (PGPSecretKeyRing) keyObject;

            PGPPrivateKey pgpPrivKey = null;

            PGPSecretKey pgpSecKey = null;


            long keyID = encData.getKeyID();

            // Picks the secret key whose id matches the one the message was encrypted to, stopping
            // at the first match; no match throws the no-secret-key exception.
            for (Iterator<PGPSecretKey> keys = pgpSecretKeyRing.getSecretKeys(); keys.hasNext(); ) {
                PGPSecretKey key2 = keys.next();

                if (keyID == key2.getKeyID()) {
                    pgpSecKey = key2;
                    break;
                }
            }

            if (pgpSecKey == null) {
                throw new CipherDecryptionNoSecretKeyException();
            }

            // Unlocks the matched key with the passphrase decryptor; an exception raised here is
            // wrapped like every other failure.
            pgpPrivKey = pgpSecKey.extractPrivateKey(masterSecretDecryptor);

            if (pgpPrivKey == null) {
                throw new CipherDecryptionNoPrivateKeyException();
            }


            BcPublicKeyDataDecryptorFactory dataDecryptor =
                    new BcPublicKeyDataDecryptorFactory(pgpPrivKey);
            InputStream clear = encData.getDataStream(dataDecryptor);
            PGPObjectFactory pgpFact =
                    new PGPObjectFactory(clear, keySHA1Calculator);

            Object message = pgpFact.nextObject();
            ByteArrayOutputStream bAOut = new ByteArrayOutputStream();

            // A PGPCompressedData is replaced by the first object read from its own stream
            // before the type check. Every payload in the message is appended to the same buffer.
            while (message != null) {
                // A compressed packet is replaced by the first object in its decompressed stream,
                // and pgpFact switches to that stream so the loop continues inside it.
                if (message instanceof PGPCompressedData) {
                    PGPCompressedData cData = (PGPCompressedData) message;
                    pgpFact = new PGPObjectFactory(cData.getDataStream(), keySHA1Calculator);

                    message = pgpFact.nextObject();
                }

                // Only literal data is accepted after decompression; a signature or other packet
                // type aborts with a PGPException.
                if (!(message instanceof PGPLiteralData)) {
                    throw new PGPException("message ic_hide_password message type.");
                }

                PGPLiteralData ld = (PGPLiteralData) message;

                InputStream unc = ld.getInputStream();

                int ch;
                byte[] buff = new byte[4096];
                while ((ch = unc.read(buff, 0, buff.length)) >= 0)
                    bAOut.write(buff, 0, ch);

                message = pgpFact.nextObject();
            }

            bAOut.close();

            // Decodes with the platform default charset, the same one encryptTextAsymmetric uses
            // to encode, and on Android that charset is UTF-8.
            return new String(bAOut.toByteArray());
        } catch (Exception e) {
            throw new CipherDecryptionGeneralException(e);
        } finally {
            try {
                if (trace != null)
                    trace.stop();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean isMasterPasswordSet() {
        // True whenever AppSettings returns any non-null master password; the value itself is not
        // checked.
        return getMasterPassword() != null;
    }

    @Nullable
    @Override
    public String encryptTextAsymmetric(String text, String key) {
        Trace startedTrace = FirebasePerformance.startTrace("cipherEncryptTextAsymmetric");
        String result;
        try {
            byte[] keyBytes = key.getBytes();
            InputStream keyIn = new ByteArrayInputStream(keyBytes);
            InputStream in = new ArmoredInputStream(keyIn, true);
            BcKeyFingerprintCalculator keySHA1Calculator = new BcKeyFingerprintCalculator();

            PGPPublicKeyRing pgpPub = new PGPPublicKeyRing(in, keySHA1Calculator);

            // The ring is fully parsed by now, so the key source stream can be closed.
            keyIn.close();

            // the first key of the ring is used for encryption
            PGPPublicKey pKey = pgpPub.getPublicKey();

            byte[] bytes = text.getBytes();
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ArmoredOutputStream stringOut = new ArmoredOutputStream(bOut);

            // Compression writes into a memory buffer first so the encryption stream can be opened
            // with the exact payload length.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Algorithm id 1 is ZIP in the OpenPGP compression numbering.
            PGPCompressedDataGenerator comData = new PGPCompressedDataGenerator(1);
            OutputStream cos = comData.open(out);
            PGPLiteralDataGenerator lData = new PGPLiteralDataGenerator();

            // Writes the text as binary literal data named "_CONSOLE", giving the length in
            // advance.
            lData.open(cos, 'b', "_CONSOLE", bytes.length, new Date()).write(bytes);

            // The literal generator is closed before the compressed one so the literal packet is
            // finished inside the compressed stream before that stream is sealed.
            lData.close();

            comData.close();

            // Algorithm id 9 is AES-256 in the OpenPGP symmetric numbering.
            BcPGPDataEncryptorBuilder encryptor = new BcPGPDataEncryptorBuilder(9);
            // The integrity packet lets the decrypting side detect a modified ciphertext.
            encryptor.setWithIntegrityPacket(true);
            encryptor.setSecureRandom(new SecureRandom());
            PGPEncryptedDataGenerator encryptedDataGenerator = new PGPEncryptedDataGenerator(encryptor);

            if (pKey != null) {
                encryptedDataGenerator.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(pKey));

                byte[] bytesForEncrypt = out.toByteArray();
                OutputStream encryptedStream = encryptedDataGenerator.open(stringOut, bytesForEncrypt.length);

                encryptedStream.write(bytesForEncrypt);

                encryptedStream.close();
            }

            // Closing the armored stream after the encrypted stream writes the armor checksum and
            // footer, and only then is bOut complete.
            stringOut.close();
            bytes = bOut.toByteArray();
            result = new String(bytes);
        } catch (Exception e) {
            startedTrace.stop();
            return null;
        }
        startedTrace.stop();
        return result;
    }

    @Nullable
    @Override
    public String extractPublicKey(String blob) {
        try {
            return PgpKeyProcessor
                    .INSTANCE.reserializeSecretKeys(blob);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public void encryptFile(
            Uri filePath,
            File imagePreview,
            long ticketId,
            long attachmentId, File compressedFile, File encryptedPreview) {
        Trace startTrace = FirebasePerformance.startTrace("cipherEncryptFile");

        InputStream in;
        try {
            ContextProvider provider = KoinJavaComponent.get(ContextProvider.class);
            in = provider.getContext().getContentResolver().openInputStream(filePath);
        } catch (IOException e) {
            EventBus.getDefault().post(
                    new FileErrorEncryptionEvent(ticketId, filePath,
                            new CipherEncryptionIOException(e))
            );
            startTrace.stop();
            return;
        }

        String encryptionKeyString = getTicketPassword(ticketId);
        // A ticket without a resolvable key is reported as a key-generation failure.
        if (encryptionKeyString == null) {
            EventBus.getDefault().post(
                    new FileErrorEncryptionEvent(ticketId, filePath,
                            new CipherEncryptionSymmetricKeyGenerationException())
            );
            startTrace.stop();
            return;
        }

        byte[] keyForEncryption;
        try {
            keyForEncryption = encryptionKeyString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            EventBus.getDefault().post(
                    new FileErrorEncryptionEvent(ticketId, filePath,
                            new CipherEncryptionGeneralException(e))
            );
            startTrace.stop();
            return;
        }

        try {
            // A destination that cannot be opened throws an IOException handled below; the start
            // event is posted only after the output file opened.
            FileOutputStream out = new FileOutputStream(compressedFile);

            EventBus.getDefault().post(
                    new FileStartEncryptionEvent(ticketId, attachmentId)
            );
            AES.encrypt(keyForEncryption, in, out, new AES.ProgressListener() {

                // for progress listener
                private final long totalSize = KoinJavaComponent.get(FileStore.class).getFileSize(filePath);
                int lastPercent = -1;

                @Override
                public void onProgress(long progressBytes) {
                    FileProgress progress = new FileProgress(
                            2, progressBytes, totalSize
                    );

                    FileUploadProcessEvent event = new FileUploadProcessEvent(
                            ticketId, filePath, attachmentId, progress);

                    int currentPercent = progress.getPercent();
                    if (currentPercent != lastPercent && currentPercent < 100) {
                        EventBus.getDefault().post(event);
                        lastPercent = currentPercent;
                    }
                }
            });

            // encrypt preview image
            if (imagePreview != null) {
                // The preview is encrypted only when one is given, with no progress listener.
                FileInputStream filePreviewIn = new FileInputStream(imagePreview);
                FileOutputStream filePreviewOut = new FileOutputStream(encryptedPreview);
                AES.encrypt(keyForEncryption, filePreviewIn, filePreviewOut, null);
            }
        } catch (AES.AESException e) {
            EventBus.getDefault().post(
                    new FileErrorEncryptionEvent(ticketId, filePath,
                            new CipherEncryptionAESException(e))
            );
            startTrace.stop();
            return;
        } catch (GeneralSecurityException e) {
            EventBus.getDefault().post(
                    new FileErrorEncryptionEvent(ticketId, filePath,
                            new CipherEncryptionSecurityException(e))
            );
            startTrace.stop();
            return;
        } catch (IOException e) {
            EventBus.getDefault().post(
                    new FileErrorEncryptionEvent(ticketId, filePath,
                            new CipherEncryptionIOException(e))
            );
            startTrace.stop();
            return;
        }

        AppSettings dependency = KoinJavaComponent.get(AppSettings.class);
        // Records the key string for this attachment; new String over the UTF-8 bytes gives the
        // original string back on Android, where the default charset is UTF-8.
        dependency.setAttachNewTicketKey(attachmentId, new String(keyForEncryption));

        EventBus.getDefault().post(
                new FileSuccessEncryptionEvent(filePath, ticketId, compressedFile, encryptedPreview, false)
        );

        startTrace.stop();
    }

    @Nullable
    @Override
    public String decryptTextSymmetric(@NonNull String encryptedText, @NonNull String password) {
        Trace startedTrace = FirebasePerformance.startTrace("cipherDecryptTextSymmetric");
        String decrypted;
        try {
            decrypted = CipherUtils.decryptSymmetric(encryptedText, password);
        } catch (Throwable e) {
            System.out.println("DECRYPT symmetric fail: " + e.getMessage());
            startedTrace.stop();
            return null;
        }

        startedTrace.stop();
        return decrypted;
    }

    @Override
    public String generateRandomKey() {
        // 16 characters of one byte each, as AES here and on the members' devices takes the key's
        // first 16 UTF-8 bytes: 12 random bytes (96 bits) in URL-safe Base64.
        byte[] random = new byte[12];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public boolean isKeyAvailable(long ticketId) {
        // The master password is checked first, so this returns false even when a decrypted key
        // for the ticket is already cached.
        if (getMasterPassword() == null) return false;
        return getTicketPassword(ticketId) != null;
    }

    @Nullable
    @Override
    public String encryptTextSymmetric(@NonNull String text, @NonNull String password) {
        Trace startedTrace = FirebasePerformance.startTrace("cipherEncryptTextSymmetric");

        // Delegates to CipherUtils with no catch, so a failure there propagates to the caller.
        String encryptedData = CipherUtils.encryptSymmetric(text, password);
        startedTrace.stop();
        return encryptedData;
    }

    @Override
    @NonNull
    public MentionIdToName decryptMessage(Message message) {
        final long id = message.getId();
        Message item = KoinJavaComponent.get(MessageStore.class).findMessage(id);
        // The copy in MessageStore is looked up by id and only counts when it exists and already
        // has parsed mentions.
        if (item == null || item.getParsedMentions() == null) {
            item = null;
        } else {
            int status = item.getDecryptionMessageStatus();

            // a stored result is reused for statuses 1 and 2, and for 3 when decryption changed the text
            if (status != 1 && status != 2
                    && (status != 3 || item.getParsedMentions().text.equals(item.getMessage()))) {
                item = null;
            }
        }

        if (item != null && item.getParsedMentions() != null) {
            return item.getParsedMentions();
        }

        if (message.isAnnouncement()) {
            // The current user id is narrowed from long to int for the formatter.
            int senderId = (int) KoinJavaComponent.get(AppSettings.class)
                    .getCurrentUserId();
            String text = KoinJavaComponent.get(MessageFormatter.class)
                    .formatMessage(senderId, message, message.getMessage());
            String mentions = message.getMentions();
            MentionIdToName mentionIdToName = KoinJavaComponent.get(MessageFormatter.class)
                    .createSender(text, mentions);

            message.setParsedMentions(mentionIdToName);
            message.setIsDecrypted(true);
            message.setDecryptionMessageStatus(2);
            KoinJavaComponent.get(MessageStore.class).insertMessage(message);
            return mentionIdToName;
        }

        /* Trying to decrypt */
        boolean secret = false;
        // Secrecy is only looked up when the message or ticket id is positive; otherwise secret
        // stays false and the message is parsed as plain text. Meta is preferred, and the ticket
        // is consulted only when there is no meta.
        if (!message.isAnnouncement() && (message.getId() > 0 || message.getTicketId() > 0)) {
            Meta meta = KoinJavaComponent.get(MetaRepository.class).getMeta(message.getTicketId());
            if (meta != null) {
                secret = meta.getIsSecret();
            } else {
                Ticket ticket = KoinJavaComponent.get(DatabaseService.class)
                        .findTicketById(message.getTicketId());
                secret = ticket != null ? ticket.isSecret() : false;

            }
        }

        if (secret) {
            String key = getTicketPassword(message.getTicketId());
            // With no ticket key the symmetric step is skipped and the result is the same as a
            // failed decryption.
            String decrypted = key == null ? null : decryptTextSymmetric(message.getMessage(), key);

            // A failed decryption returns a themed placeholder with no mentions and leaves the
            // message unchanged and unstored, so the next call tries again.
            if (decrypted == null) {
                String text = KoinJavaComponent.get(ThemeResolver.class)
                        .getString("messageEncrypted");
                HashMap<Integer, Long> mentions = new HashMap<>();
                return new MentionIdToName(text, mentions);
            } else {
                MentionIdToName sender = parseMessageMentions(message, decrypted);
                updateDecryptionStatus(message, true, sender);
                return sender;
            }
        } else {
            MentionIdToName sender = parseMessageMentions(message, message.getMessage());
            updateDecryptionStatus(message, false, sender);
            return sender;
        }
    }

    public final String getMasterPassword() {
        // Reads the master password from AppSettings on each call; nothing is cached in this
        // class.
        return KoinJavaComponent.get(AppSettings.class).getMasterPassword();
    }

    /**
     * @param ticketId a ticket id
     * @return symmetric AES key
     */
    public final String getTicketPassword(final long ticketId) {
        // The title in MessageStore serves as the cache of the decrypted ticket key, so a cached
        // value is returned even without a master password.
        String title = KoinJavaComponent.get(MessageStore.class).getTitle(ticketId);
        if (title != null) {
            return title;
        }

        String password = getMasterPassword();
        if (password == null) {
            return null;
        }

        DatabaseService databaseService = KoinJavaComponent.get(DatabaseService.class);
        Ticket ticket = databaseService.findTicketById(ticketId);

        if (ticket == null) {
            return null;
        }

        // The ticket's stored key is decrypted with the master password; a key without the PGP
        // header comes back unchanged and is cached as it is, and a non-null result is written to
        // the cache for later calls.
        String ticketKey = ticket.getKey();
        try {
            title = decryptTextAsymmetric(ticketKey, getMasterPassword());
            if (title != null) {
                KoinJavaComponent.get(MessageStore.class).updateTitle(ticketId, title);
            }
            return title;
        } catch (CipherDecryptionException e) {
            return null;
        }
    }

    // Fills the message's mention data when it is absent, formats the text for the current user
    // and builds the displayed mention pairs. It sets parsed mentions and the decrypted flag on
    // the message but does not store it; callers persist it through updateDecryptionStatus or
    // insertMessage.
    public final MentionIdToName parseMessageMentions(Message item, @NonNull String message) {
        String mentions = item.getMentions();
        if (mentions == null || "".equals(item.getMentions())) {

            // Missing mentions are derived from the text only when it contains "@_"; otherwise an
            // empty string is stored, so a later call skips this step.
            if (message.contains("@_")) {
                item.setMentions(KoinJavaComponent.get(MessageFormatter.class).normalizeText(message));
            } else {
                item.setMentions("");
            }
        }
        String serverMentions = item.getServerMentions();
        // Server-provided mentions take precedence over the locally derived ones.
        String jsonMention = serverMentions != null
                ? serverMentions
                : item.getMentions();
        int senderId = (int) KoinJavaComponent.get(AppSettings.class)
                .getCurrentUserId();
        MessageFormatter formatter = KoinJavaComponent.get(MessageFormatter.class);
        String text = KoinJavaComponent.get(MessageFormatter.class).formatMessage(senderId, item, message);
        MentionIdToName pair = formatter.createSender(text, jsonMention);
        item.setParsedMentions(pair);
        item.setIsDecrypted(true);
        return pair;
    }

    public final void updateDecryptionStatus(Message message, boolean decrypted, MentionIdToName sender) {
        // Example: not decrypted gives 1; decrypted with formatted text different from the stored
        // message gives 3; decrypted with equal text gives 0. This method never sets status 2.
        message.setDecryptionMessageStatus(
                !decrypted ? 1 :
                        !sender.text.equals(message.getMessage())
                                ? 3
                                : 0
        );

        int status = message.getDecryptionMessageStatus();
        boolean store = false;
        // Only statuses 1, 2 and 3 are persisted, so a message left at status 0 is not written and
        // is parsed again on its next display.
        for (int s : new int[]{
                1,
                2,
                3
        }) {
            if (status == s) {
                store = true;
                break;
            }
        }

        if (store) {
            KoinJavaComponent.get(MessageStore.class).insertMessage(message);
        }
    }
}
