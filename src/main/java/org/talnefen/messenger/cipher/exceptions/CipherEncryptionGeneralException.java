/*
 * Encryption failure that wraps any other exception as its cause.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherEncryptionGeneralException extends CipherEncryptionException {
    public CipherEncryptionGeneralException(Exception exc) {
        super(exc, null);
    }
}
