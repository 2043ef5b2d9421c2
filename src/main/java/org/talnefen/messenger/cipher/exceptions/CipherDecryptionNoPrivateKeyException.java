/*
 * Decryption failure carrying a fixed RuntimeException cause saying no private key was found.
 */
package org.talnefen.messenger.cipher.exceptions;

public final class CipherDecryptionNoPrivateKeyException extends CipherDecryptionException {
    public CipherDecryptionNoPrivateKeyException() {
        super(new RuntimeException("No private key found"), null);
    }
}
