/*
 * Decryption failure with a fixed RuntimeException cause for an undefined destination error.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionIODestinationException extends CipherDecryptionException {
    public CipherDecryptionIODestinationException() {
        super(new RuntimeException("Undefined destination error"), null);
    }
}
