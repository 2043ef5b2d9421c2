/*
 * Prepares a message draft for sending. For a message, it finds the ticket password and encrypts
 * the text with it symmetrically. It then encrypts the password with the public PGP key of every
 * member and of the own user, and returns the text and the per-user keys together. When the draft
 * is not for a message, the text is returned as is with no keys. A missing password, a failing
 * password lookup or a member without a public key yields null instead of a draft. Each service is
 * looked up in the global Koin container at the point of use.
 */
package app.crypto.draft;

import app.analytics.Tracker;
import org.koin.java.KoinJavaComponent;
import app.crypto.pgp.CipherUtils;
import app.crypto.CryptoService;
import app.settings.prefs.SharedPreferenceService;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DraftEncryptor implements KoinComponent {
    /**
     * Shared stateless instance; the class holds no other fields.
     */
    public static final DraftEncryptor INSTANCE = new DraftEncryptor();

    /**
     * Returns null when no password can be found, a lookup throws, or a member has no public key.
     * attachmentIds may be null; membersIds may not.
     */
    public final EncryptDraft createEncryptDraft(boolean forMessage, long ticketId, String plainMessage, long[] membersIds, long[] attachmentIds) {
        String ticketPassword;
        Intrinsics.checkNotNullParameter(plainMessage, "plainMessage");
        Intrinsics.checkNotNullParameter(membersIds, "membersIds");
        Map<Long,String> encryptedKeys = null;
        // The draft is looked up by the negated ticket id, so ticket 42 reads record -42.
        Ticket draft = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(-ticketId);
        if (forMessage) {
            try {
                if (draft == null) {
                    // No draft and no attachments: a fresh random key becomes the password.
                    if (attachmentIds == null || attachmentIds.length == 0) {
                        ticketPassword = ((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).generateRandomKey();
                        logAttachKey("GENERATE_4");
                        // Each path also saves a diagnostic marker string to preferences.
                        String str = "CIP_GENERATE_4";
                        ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).saveDiagnostic(str);
                    } else {
                        // No draft but attachments present: the password must be one already saved
                        // for an uploading attachment, so the message shares the attachments' key.
                        List<UploadingAttachment> list = KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByAttachmentIds(ArraysKt.asList(attachmentIds));
                        if (!list.isEmpty()) {
                            Iterator<UploadingAttachment> iterator = list.iterator();
                            // first stored key of any uploading attachment
                            while (true) {
                                // An exhausted iterator without a hit leaves the password null,
                                // which makes the method return null below.
                                if (!iterator.hasNext()) {
                                    ticketPassword = null;
                                    break;
                                }

                                UploadingAttachment attachment = iterator.next();
                                SharedPreferenceService preferenceService = (SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null);
                                ticketPassword = preferenceService.getKeyForAttachment(attachment.getId());
                                if (ticketPassword != null) {
                                    break;
                                }
                            }
                            ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).saveDiagnostic("CIP_VALIDATE_6");
                            if (ticketPassword == null) {
                                logAttachKey("No key for any UA in the store");
                            } else {
                                logAttachKey("found key by UAs for null draft");
                            }
                        } else {
                            ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).saveDiagnostic("CIP_VALIDATE_5");
                            logAttachKey("No UAs for the unknown key");
                            ticketPassword = null;
                        }
                    }
                } else {
                    // Existing draft: its stored key is decrypted with the own PGP key kept in
                    // preferences.
                    CryptoService cryptoService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
                    String key = draft.getKey();
                    Intrinsics.checkNotNullExpressionValue(key, "draft.key");
                    SharedPreferenceService sharedPreferenceService = (SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null);
                    String sharedGetPGPKey = sharedPreferenceService.sharedGetPGPKey();
                    Intrinsics.checkNotNullExpressionValue(sharedGetPGPKey, "get<SharedPreferenceService>().sharedGetPGPKey()");
                    ticketPassword = cryptoService.decryptTextAsymmetric(key, sharedGetPGPKey);
                    ((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).saveDiagnostic("CIP_VALIDATE_7");
                }
            } catch (Exception e2) {
                // Any exception during the lookup, including a null draft key, is printed and
                // turns into a null result.
                e2.printStackTrace();
                return null;
            }

            if (ticketPassword == null) {
                return null;
            }
            // The password serves as the symmetric key, and it is this same password, not the
            // ciphertext, that each member receives encrypted.
            plainMessage = CipherUtils.encryptSymmetric(plainMessage, ticketPassword);
            Intrinsics.checkNotNullExpressionValue(plainMessage, "encrypt(plainMessage, password)");
            encryptedKeys = new HashMap<>();
            // For members {5, 9} and own id 1, the map ends with 5, 9 and 1 each mapped to the
            // password encrypted for that user; an empty member array leaves only the own entry.
            for(int i = 0; i <= membersIds.length - 1; i++){
                PublicPGPKey publicPGPKey = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findPublicKeyById(membersIds[i]);
                if(publicPGPKey != null && publicPGPKey.getKey() != null) {
                    CryptoService crService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
                    String pubKey = publicPGPKey.getKey();
                    Intrinsics.checkNotNullExpressionValue(pubKey, "publicPGPKey.key");
                    String encKey = crService.encryptTextAsymmetric(ticketPassword, pubKey);
                    //Если при генерации ключа у участника диалога возникнет ошибка то будет пустой
                    encryptedKeys.put(Long.valueOf(membersIds[i]), encKey != null ? encKey : "" );
                } else {
                    // A single member without a usable public key aborts the whole draft and
                    // discards the keys already made.
                    return null;
                }
            }
            SharedPreferenceService appSettings = (SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null);
            long userId = appSettings.getOwnId();
            // This lookup is outside the try, so a missing own key throws from checkNotNull
            // instead of returning null. If the own id is also a member, its earlier entry is
            // replaced.
            PublicPGPKey ownPublicPGPKey = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findPublicKeyById(userId);
            CryptoService crService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
            Intrinsics.checkNotNull(ownPublicPGPKey);
            String pubKey = ownPublicPGPKey.getKey();
            Intrinsics.checkNotNullExpressionValue(pubKey, "!!.key");
            String encKey = crService.encryptTextAsymmetric(ticketPassword, pubKey);
            encryptedKeys.put(Long.valueOf(userId), encKey != null ? encKey : "" );
        }
        return new EncryptDraft(plainMessage, encryptedKeys);
    }

    /**
     * Sends an attach_key analytics event with the text as its reason, tracing which password path
     * was taken.
     */
    public final void logAttachKey(String text) {
        ((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).logEventWithReason("attach_key", text);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
