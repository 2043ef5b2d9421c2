/*
 * A ResourceProvider that builds the text payload a QR code encodes.
 */
package app.keytransfer;

import app.ui.contract.ResourceProvider;

public interface TransferPayloadSource extends ResourceProvider {
    String buildPayload();
}
