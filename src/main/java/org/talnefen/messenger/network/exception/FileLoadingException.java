/*
 * Checked exception whose message is looked up from an integer error code, keeping the original
 * cause.
 */
package org.talnefen.messenger.network.exception;

import app.util.ErrorMessages;

public class FileLoadingException extends Exception {

    public FileLoadingException(int originExtraMessage, Throwable throwable) {
        super(ErrorMessages.forCode(originExtraMessage), throwable);
    }
}
