package org.talnefen.messenger.cipher.exceptions;

import w.p.c.f;

/**
 * marker is ignored; only e reaches CipherException as the cause.
 */
public abstract class CipherDecryptionException extends CipherException {

    public CipherDecryptionException(Throwable e, f marker) {
        super(e);
    }
}
