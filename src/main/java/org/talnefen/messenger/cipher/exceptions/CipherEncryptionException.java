/*
 * Base of encryption failures; the constructor marker argument is ignored, and only the cause
 * reaches CipherException.
 */
package org.talnefen.messenger.cipher.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CipherEncryptionException extends CipherException {

    public CipherEncryptionException(Throwable e, DefaultConstructorMarker marker) {
        super(e);
    }
}
