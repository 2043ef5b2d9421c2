/*
 * A mutable Builder collects subkeys, user ids, the primary user id and a passphrase spec. build()
 * copies them into a spec, and toBuilder copies a spec into a fresh Builder for editing.
 * completeKeyRing reads the user ids, the subkeys with their usage and size, and the primary id.
 */
package app.crypto.pgp.engine.spec;

import java.util.ArrayList;
import java.util.List;

/**
 * What a key ring is made of: its subkeys (the first one certifies), its user ids and the primary
 * one, and the passphrase to set.
 */
public class PgpKeyRingSpec {
    public enum KeyType {
        RSA
    }

    /**
     * One key: its type, size in bits, curve (unused for RSA), key flags and expiry (0 = never).
     */
    public static final class SubkeySpec {
        public final KeyType type;
        public final int keySize;
        public final Object curve;
        public final int usage;
        public final Long expiry;

        /**
         * The constructor is private, so create is the only way to make one.
         */
        private SubkeySpec(KeyType type, int keySize, Object curve, int usage, Long expiry) {
            this.type = type;
            this.keySize = keySize;
            this.curve = curve;
            this.usage = usage;
            this.expiry = expiry;
        }

        /**
         * The primitive long expiry is boxed, so getExpiry never returns null for a spec made
         * here.
         */
        public static SubkeySpec create(KeyType type, int keySize, Object curve, int usage, long expiry) {
            return new SubkeySpec(type, keySize, curve, usage, expiry);
        }

        public int getUsage() {
            return usage;
        }

        public Long getExpiry() {
            return expiry;
        }
    }

    public static class Builder {
        public List<SubkeySpec> subkeys = new ArrayList<>();
        public List<String> userIds = new ArrayList<>();
        public String primaryUserId;
        public PgpPassphraseSpec passphraseSpec;

        public PgpKeyRingSpec build() {
            return new PgpKeyRingSpec(this);
        }
    }

    public final List<SubkeySpec> subkeys;
    public final List<String> userIds;
    /**
     * completeKeyRing compares this with each user id by equals, so a null value marks no user id
     * as primary.
     */
    public final String primaryUserId;
    public final PgpPassphraseSpec passphraseSpec;

    /**
     * The lists are copied, so later edits to the builder leave the spec unchanged. The SubkeySpec
     * objects and passphraseSpec are shared, not copied.
     */
    protected PgpKeyRingSpec(Builder builder) {
        this.subkeys = new ArrayList<>(builder.subkeys);
        this.userIds = new ArrayList<>(builder.userIds);
        this.primaryUserId = builder.primaryUserId;
        this.passphraseSpec = builder.passphraseSpec;
    }

    public static Builder toBuilder(PgpKeyRingSpec spec) {
        Builder builder = new Builder();
        builder.subkeys.addAll(spec.subkeys);
        builder.userIds.addAll(spec.userIds);
        builder.primaryUserId = spec.primaryUserId;
        builder.passphraseSpec = spec.passphraseSpec;
        return builder;
    }

    /**
     * Returns the spec's own list, not a copy, so changes made through it reach the spec.
     */
    public List<SubkeySpec> getSubkeys() {
        return subkeys;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
