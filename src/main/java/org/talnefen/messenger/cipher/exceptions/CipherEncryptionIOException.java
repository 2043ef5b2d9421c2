/*
 * Encryption failure that wraps an IOException as its cause.
 */
package org.talnefen.messenger.cipher.exceptions;

import java.io.IOException;

public final class CipherEncryptionIOException extends CipherEncryptionException {
    public CipherEncryptionIOException(IOException ioExc) {
        super(ioExc, null);
    }
}
