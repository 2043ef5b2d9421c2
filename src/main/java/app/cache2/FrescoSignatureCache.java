/*
 * Read-through cache of FrescoSignature records keyed by user id and backed by the database.
 * findSignature checks memory first and falls back to the database, caching only hits. A user with
 * no stored signature therefore queries the database on every call. saveSignatures writes each
 * signature to the database and then to memory, one at a time.
 */
package app.cache2;


import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.FrescoSignature;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.data.repository.SignatureRepository;

public final class FrescoSignatureCache implements SignatureRepository, KoinComponent {
    public final Map<Long, FrescoSignature> signatureByUserId = new LinkedHashMap();

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override // app.data.repository.SignatureRepository
    public FrescoSignature findSignature(long userId) {
        FrescoSignature frescoSignature = this.signatureByUserId.get(Long.valueOf(userId));
        if (frescoSignature == null) {
            frescoSignature = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findFrescoSignatureByUserId(userId);
            if (frescoSignature != null) {
                this.signatureByUserId.put(Long.valueOf(userId), frescoSignature);
            }
        }
        return frescoSignature;
    }

    @Override // app.data.repository.SignatureRepository
    public void saveSignatures(FrescoSignature... frescoSignatures) {
        Intrinsics.checkNotNullParameter(frescoSignatures, "frescoSignatures");
        // An empty argument list writes nothing.
        for (FrescoSignature frescoSignature : frescoSignatures) {
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceFrescoSignatures(frescoSignature);
            Map<Long, FrescoSignature> map = this.signatureByUserId;
            Long userId = frescoSignature.getUserId();
            // A null user id throws here, after that signature was already written to the database
            // and before later signatures in the array are handled.
            Intrinsics.checkNotNullExpressionValue(userId, "signat.userId");
            map.put(userId, frescoSignature);
        }
    }
}
