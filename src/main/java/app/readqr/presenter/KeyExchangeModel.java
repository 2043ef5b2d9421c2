/*
 * What KeyTransferPresenter needs from its model: step requests, symmetric decryption, the stored
 * key and a session reset.
 */
package app.readqr.presenter;

import app.core.types.KeyTransferStep;

public interface KeyExchangeModel extends PermissionView {
    String decryptKey(String str, String str2);

    String getPrivateKey();

    void initKeyExchange();

    void sendKeyStep(KeyTransferStep keyTransferStep, String str);
}
