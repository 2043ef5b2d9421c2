/*
 * Base of decryption failures; the Kotlin constructor marker is ignored, and only the cause is
 * kept.
 */
package org.talnefen.messenger.cipher.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CipherDecryptionException extends CipherException {

    public CipherDecryptionException(Throwable e, DefaultConstructorMarker marker) {
        super(e);
    }
}
