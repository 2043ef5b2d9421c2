/*
 * Checked root of the cipher exceptions, which stores only the wrapped cause.
 */
package org.talnefen.messenger.cipher.exceptions;

public class CipherException extends Exception {
    public CipherException(Throwable e) {
        super(e);
    }
}
