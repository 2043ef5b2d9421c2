package app.crypto;

import android.net.Uri;

import app.announcement.MentionIdToName;
import app.crypto.pgp.PgpKeyPair;

import org.talnefen.messenger.cipher.exceptions.CipherDecryptionGeneralException;
import org.talnefen.messenger.database.database.Message;

import java.io.File;

/**
 * The app's encryption: the own OpenPGP key pair (ticket passwords are encrypted for each member
 * with their public key) and the per-ticket AES password for texts and files. CipherService
 * implements it.
 */
public interface CryptoService {
    boolean checkPassword(String publicKey, String privateKey);

    PgpKeyPair generateKeyPair();

    byte[] decryptFile(long ticketId, long attachmentId, Uri attachmentPath, Uri destinationPath);

    String decryptTextAsymmetric(String text, String key) throws CipherDecryptionGeneralException;

    boolean isMasterPasswordSet();

    String getMasterPassword();

    String encryptTextAsymmetric(String text, String key);

    String extractPublicKey(String blob);

    void encryptFile(Uri filePath, File imagePreview, long ticketId, long attachmentId, File compressedFile, File encryptedPreview);

    String decryptTextSymmetric(String encryptedText, String password);

    String generateRandomKey();

    boolean isKeyAvailable(long ticketId);

    String encryptTextSymmetric(String text, String password);

    MentionIdToName decryptMessage(Message message);
}
