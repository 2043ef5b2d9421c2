package app.membership;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parses contact/user data from JSON.
 */
public final class ContactParser implements org.koin.core.KoinComponent {

    public static final ContactParser INSTANCE = new ContactParser();

    /**
     * Calls parseContact with 0 for each argument whose bit is set in the mask
     * (2: updateDate, 4: costMultiplier).
     */
    public static kotlin.Pair parseContact$default(ContactParser parser, JSONObject jUser, long updateDate, long costMultiplier, int mask) {
        // Example: mask 6 zeroes both values; mask 2 zeroes only updateDate. Bit 1 is never read.
        return parser.parseContact(jUser, (mask & 2) != 0 ? 0L : updateDate, (mask & 4) != 0 ? 0L : costMultiplier);
    }

    /**
     * Parse a user JSON object into a Contact and optional PublicPGPKey.
     *
     * @param jUser          The user JSON object
     * @param updateDate     Used when the object has no update_date
     * @param costMultiplier Passed on to the Contact
     * @return A pair of the Contact and the PublicPGPKey, which is null when there is no key
     */
    public final kotlin.Pair<Contact, PublicPGPKey> parseContact(JSONObject jUser, long updateDate, long costMultiplier) {
        Intrinsics.checkNotNullParameter(jUser, "jUser");
        long userId = jUser.optLong("user_id");
        String username = jUser.optString("username");
        String avatar = jUser.optString("avatar");
        String publicKey = jUser.optString("publish_key");

        String firstName = KoinHolder.getStringOrNull(jUser, "first_name");
        String lastName = KoinHolder.getStringOrNull(jUser, "last_name");

        PublicPGPKey pgpKey = null;
        Intrinsics.checkNotNullExpressionValue(publicKey, "publicKey");
        // A missing key gives ""; "null" is also rejected, as optString yields that text for a
        // JSON null.
        boolean hasPublicKey = publicKey.length() > 0 && !Intrinsics.areEqual("null", publicKey);
        if (hasPublicKey) {
            pgpKey = new PublicPGPKey(userId, publicKey);
        }

        // hasPublicKey is passed on so the contact's flag matches whether a key is returned.
        Contact contact = new Contact(
                userId,
                username,
                null,
                firstName,
                lastName,
                avatar,
                hasPublicKey,
                false,
                costMultiplier,
                jUser.optLong("update_date", updateDate)
        );

        return new kotlin.Pair<>(contact, pgpKey);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
