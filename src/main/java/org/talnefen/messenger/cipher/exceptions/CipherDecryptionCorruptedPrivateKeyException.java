/*
 * Decryption failure whose cause is a fixed RuntimeException reading Corrupted private key.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionCorruptedPrivateKeyException extends CipherDecryptionException {
    public CipherDecryptionCorruptedPrivateKeyException() {
        super(new RuntimeException("Corrupted private key"), null);
    }
}
