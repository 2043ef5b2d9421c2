/*
 * Decryption failure that wraps any other exception as its cause.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionGeneralException extends CipherDecryptionException {
    public CipherDecryptionGeneralException(Exception exc) {
        super(exc, null);
    }
}
