/*
 * Turns text into a lowercase hexadecimal SHA-256 digest of its UTF-8 bytes, or SHA-1 when SHA-256
 * cannot be obtained. Null, empty text or no available digest gives "".
 */
package app.cache.impl;

import android.text.TextUtils;

import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class Hasher {
    public final String hash(String text) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the digest.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            // Fall back to SHA-1 when SHA-256 is unavailable
            try {
                messageDigest = MessageDigest.getInstance("SHA-1");
            } catch (Exception e1) {
            }
        }
        // Both lookups failed; this "" is indistinguishable from the empty-input result.
        if (messageDigest == null) {
            return "";
        }
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        messageDigest.update(bytes, 0, bytes.length);
        byte[] digest = messageDigest.digest();
        StringBuilder builder = new StringBuilder();
        // length holds the last index, and the loop stops once next passes it, so each digest byte
        // is handled once.
        int length = digest.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                // Masking turns the signed byte into 0 to 255, for example -1 becomes 255 and then
                // "ff".
                int b = digest[i] & 255;
                String hexString = Integer.toHexString(b);
                // Single-digit values are padded, for example 0x0a gives "a" then "0a", so every
                // byte yields two characters: 64 for SHA-256, 40 for SHA-1.
                if (hexString.length() == 1) {
                    hexString = Intrinsics.stringPlus("0", hexString);
                }
                builder.append(hexString);
                if (next > length) {
                    break;
                }
                i = next;
            }
        }
        String sb = builder.toString();
        return sb.toLowerCase();
    }
}
