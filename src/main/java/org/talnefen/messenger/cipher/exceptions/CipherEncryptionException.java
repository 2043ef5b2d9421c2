package org.talnefen.messenger.cipher.exceptions;

import w.p.c.f;

/**
 * marker is unused; every subclass shown passes null.
 */
public abstract class CipherEncryptionException extends CipherException {

    public CipherEncryptionException(Throwable e, f marker) {
        super(e);
    }
}
