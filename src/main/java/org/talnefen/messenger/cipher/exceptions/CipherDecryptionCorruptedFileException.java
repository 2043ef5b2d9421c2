/*
 * Decryption failure for a corrupted file, keeping the original exception as its cause.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionCorruptedFileException extends CipherDecryptionException {
    public CipherDecryptionCorruptedFileException(Exception exception) {
        super(exception, null);
    }
}
