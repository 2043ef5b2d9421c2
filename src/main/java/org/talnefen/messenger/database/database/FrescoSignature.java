/*
 * A mutable holder pairing a boxed user id with a timestamp. The no-argument constructor leaves
 * userId null and timestamp zero.
 */
package org.talnefen.messenger.database.database;

import androidx.annotation.NonNull;


public class FrescoSignature {

    public Long userId;
    public long timestamp;

    public FrescoSignature(Long userId, long timestamp) {
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    @NonNull
    public String toString() {
        // For example, userId 7 with timestamp 1500 prints as "[7: 1500]". A null userId prints as
        // "null".
        return new StringBuilder("[").append(this.userId).append(": ").append(this.timestamp).append("]").toString();
    }

    public FrescoSignature() {}

}
