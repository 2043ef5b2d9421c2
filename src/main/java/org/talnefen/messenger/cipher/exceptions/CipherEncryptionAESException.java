/*
 * Encryption failure that takes the AES helper's own AESException and keeps it as the cause.
 */
package org.talnefen.messenger.cipher.exceptions;

import org.talnefen.messenger.cipher.utils.cipher.AES;

public final class CipherEncryptionAESException extends CipherEncryptionException {

    public CipherEncryptionAESException(AES.AESException aesException) {
        super(aesException, null);
    }
}
