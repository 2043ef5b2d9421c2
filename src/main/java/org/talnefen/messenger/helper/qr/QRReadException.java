/*
 * Checked exception that wraps the cause of a QR reading failure.
 */
package org.talnefen.messenger.helper.qr;

public class QRReadException extends Exception {
    public QRReadException(Throwable cause) {
        super(cause);
    }
}
