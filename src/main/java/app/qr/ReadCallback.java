/*
 * Receives the text of each decoded QR code.
 */
package app.qr;

public interface ReadCallback {
    void onQrRead(String qrCode);
}
