/*
 * Looks up a FrescoSignature by user id and stores one or more signatures.
 */
package app.data.repository;

import org.talnefen.messenger.database.database.FrescoSignature;

public interface SignatureRepository {
    FrescoSignature findSignature(long userId);

    void saveSignatures(FrescoSignature... signatures);
}
