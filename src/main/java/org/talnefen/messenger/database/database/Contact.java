/*
 * Holds one contact's profile, filled either by Gson through the @SerializedName keys or by the
 * constructors. Along with profile data it carries flags named selectable, swipeable, selected and
 * fromInternet, which all start false. equals and hashCode both use only id, userName, lastPing
 * and lastUpdateRequestTimestamp, so contacts differing only in email, names or flags compare
 * equal and share a hash. Several getters replace null with a string default instead of returning
 * null.
 */
package org.talnefen.messenger.database.database;

import androidx.annotation.Nullable;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Contact {

    /**
     * Filled from the JSON key "publish_key", not "publicKey".
     */
    @SerializedName(value = "publish_key")
    public String publicKey;

    @SerializedName(value = "pictureSrc")
    public String pictureSrc;

    /**
     * Filled from the JSON key "user_id".
     */
    @SerializedName(value = "user_id")
    public long id;

    @SerializedName(value = "username")
    public String userName;

    public String email;

    public String firstName;

    public String lastName;

    public boolean emailMatch;

    public boolean hideEmail;

    public boolean online;

    public long lastPing;

    public double newWeight;

    public int status;

    public int sortIndex;

    @SerializedName(value = "hasKey")
    public boolean hasKey;

    public long lastUpdateRequestTimestamp;

    public long updateDate;

    public long referredId;

    public boolean selectable;

    public boolean swipeable;

    public boolean selected;

    public boolean fromInternet;

    public long creationTicketTimestamp;

    /**
     * Setting these to false repeats Java's defaults; both other constructors call this() first,
     * so every instance starts with the same flags.
     */
    public Contact() {
        selectable = false;
        selected = false;
        swipeable = false;
        fromInternet = false;
    }

    /**
     * Fields not passed here stay at 0, false or null.
     */
    public Contact(long id, String userName, String email, String pictureSrc, boolean hasKey) {
        this();
        this.id = id;
        this.userName = userName;
        this.email = email;
        this.pictureSrc = pictureSrc;
        this.hasKey = hasKey;
    }

    public Contact(long id, String userName, String email, String firstName, String lastName, String pictureSrc, boolean hasKey, boolean online, long lastUpdateRequestTimestamp, long updateDate) {
       this();
       this.id = id;
       this.userName = userName;
       this.email = email;
       this.firstName = firstName;
       this.lastName = lastName;
       this.pictureSrc = pictureSrc;
       this.hasKey = hasKey;
       this.online = online;
       this.lastUpdateRequestTimestamp = lastUpdateRequestTimestamp;
       this.updateDate = updateDate;
    }

    /**
     * A null argument or a non-Contact fails the instanceof check and returns false; subclass
     * instances are accepted.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Contact)) {
            return false;
        }

        Contact contact = (Contact) obj;

        // Both names null counts as equal; only one null counts as unequal.
        boolean userName = getUserName() == null ?
                contact.getUserName() == null
                : getUserName().equals(contact.getUserName());

        return this.id == contact.id &&
                userName &&
                this.lastUpdateRequestTimestamp == contact.lastUpdateRequestTimestamp &&
                this.lastPing == contact.lastPing;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * Returns "" instead of null, so callers can concatenate or compare without a null check.
     */
    public String getFirstName() {
        return firstName != null ? firstName : "";
    }

    public boolean getHasKey() {
        return hasKey;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastName != null ? lastName : "";
    }

    public long getLastPing() {
        return lastPing;
    }

    public long getLastUpdateRequestTimestamp() {
        return lastUpdateRequestTimestamp;
    }

    public double getNewWeight() {
        return newWeight;
    }

    public boolean getOnline() {
        return online;
    }

    public String getPictureSrc() {
        // A null source comes back as the four-character string "null", so a caller testing for
        // null never sees it and must compare against "null" instead.
        return pictureSrc != null ? pictureSrc : "null";
    }

    public String getPublicKey() {
        return publicKey;
    }

    public long getReferredId() {
        return referredId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    /**
     * Hashes the same four fields that equals compares, so equal contacts always have equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                userName,
                lastPing,
                lastUpdateRequestTimestamp
        );
    }

    public boolean isEmailMatch() {
        return emailMatch;
    }

    public boolean isHasKey() {
        return hasKey;
    }

    public boolean isHideEmail() {
        return hideEmail;
    }

    /**
     * Only status 2 counts as admin and only 1 as owner; any other value is neither.
     */
    public boolean isProjectAdmin() {
        return this.status == 2;
    }

    public boolean isProjectOwner() {
        return this.status == 1;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailMatch(boolean emailMatch) {
        this.emailMatch = emailMatch;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHasKey(boolean hasKey) {
        this.hasKey = hasKey;
    }

    public void setHideEmail(boolean hideEmail) {
        this.hideEmail = hideEmail;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastPing(long lastPing) {
        this.lastPing = lastPing;
    }

    public void setLastUpdateRequestTimestamp(long lastUpdateRequestTimestamp) {
        this.lastUpdateRequestTimestamp = lastUpdateRequestTimestamp;
    }

    public void setNewWeight(double newWeight) {
        this.newWeight = newWeight;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPictureSrc(String pictureSrc) {
        this.pictureSrc = pictureSrc;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setReferredId(long referredId) {
        this.referredId = referredId;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Shows only a subset of the fields; email, publicKey and status are left out.
     */
    @Override
    public String toString() {
        return "Contact{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", hasKey=" + hasKey +
                ", sortIndex=" + sortIndex +
                ", fromInternet=" + fromInternet +
                '}';
    }

}
