/*
 * Decryption failure carrying a fixed RuntimeException cause saying no secret key was found.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionNoSecretKeyException extends CipherDecryptionException {
    public CipherDecryptionNoSecretKeyException() {
        super(new RuntimeException("No secret key found"), null);
    }
}
