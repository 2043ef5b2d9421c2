/*
 * Encryption failure that wraps a GeneralSecurityException from the Java security API as its
 * cause.
 */
package org.talnefen.messenger.cipher.exceptions;

import java.security.GeneralSecurityException;

public final class CipherEncryptionSecurityException extends CipherEncryptionException {
    public CipherEncryptionSecurityException(GeneralSecurityException secException) {
        super(secException, null);
    }
}
