/*
 * Encryption failure with a fixed RuntimeException cause reading Cannot generate key.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherEncryptionSymmetricKeyGenerationException extends CipherEncryptionException {
    public CipherEncryptionSymmetricKeyGenerationException() {
        super(new RuntimeException("Cannot generate key"), null);
    }
}
