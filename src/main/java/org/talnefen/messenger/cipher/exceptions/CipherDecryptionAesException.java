/*
 * Decryption failure that wraps an AES error as its cause.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionAesException extends CipherDecryptionException {
    public CipherDecryptionAesException(Exception aesException) {
        super(aesException, null);
    }
}
