/*
 * Enum that names four key-transfer stages: request, request scan, ready and received.
 */
package app.core.types;

public enum KeyTransferStep {
    REQUEST_KEY_TRANSFER,
    REQUEST_KEY_TRANSFER_SCAN,
    KEY_TRANSFER_READY,
    KEY_RECEIVED
};
