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
 * implements it. The default methods are the names that callers use for the same operations.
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

    default String decrypt(String encryptedText, String password) {
        return decryptTextSymmetric(encryptedText, password);
    }

    default byte[] decrypt(long ticketId, long attachmentId, Uri attachmentPath, Uri destinationPath) {
        return decryptFile(ticketId, attachmentId, attachmentPath, destinationPath);
    }

    default void onNewEncryptedFile(long ticketId, long attachmentId, Uri attachmentPath, Uri destinationPath) {
        decryptFile(ticketId, attachmentId, attachmentPath, destinationPath);
    }

    default String decryptKey(String text, String privateKey) throws CipherDecryptionGeneralException {
        return decryptTextAsymmetric(text, privateKey);
    }

    default String decryptSecret(String text, String privateKey) throws CipherDecryptionGeneralException {
        return decryptTextAsymmetric(text, privateKey);
    }

    default String decryptPassword(String text, String privateKey) throws CipherDecryptionGeneralException {
        return decryptTextAsymmetric(text, privateKey);
    }

    default String encryptKey(String text, String publicKey) {
        return encryptTextAsymmetric(text, publicKey);
    }

    default String encryptSecret(String text, String publicKey) {
        return encryptTextAsymmetric(text, publicKey);
    }

    default boolean hasKey(long ticketId) {
        return isKeyAvailable(ticketId);
    }

    default boolean hasAccess(long ticketId) {
        return isKeyAvailable(ticketId);
    }

    default boolean isTicketAccessible(long ticketId) {
        return isKeyAvailable(ticketId);
    }

    default boolean isSecretChatAvailable(long ticketId) {
        return isKeyAvailable(ticketId);
    }

    default boolean hasPrivateKey() {
        return isMasterPasswordSet();
    }

    default boolean isEnabled() {
        return isMasterPasswordSet();
    }

    default boolean isSecureEnabled() {
        return isMasterPasswordSet();
    }

    default boolean isReady() {
        return isMasterPasswordSet();
    }

    default boolean isUnlocked() {
        return isMasterPasswordSet();
    }

    /**
     * The key of one QR key transfer ("k" in the QR): a fresh 16-character AES key, kept for the
     * transfer under its id until the other device is ready.
     */
    default String getPrivateKey() {
        return generateRandomKey();
    }

    default String generateKey() {
        return generateRandomKey();
    }

    default String generatePassword() {
        return generateRandomKey();
    }

    default MentionIdToName parseMentions(Message message) {
        return decryptMessage(message);
    }

    default MentionIdToName parseMessage(Message message) {
        return decryptMessage(message);
    }

    default void prepareMessage(Message message) {
        decryptMessage(message);
    }
}
