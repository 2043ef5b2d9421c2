package app.passphrase;

import android.os.Parcel;
import android.os.Parcelable;

import app.serverkey.ServerKeyIdentity;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds a passphrase as a char array so that it can be wiped from memory.
 */
public class Passphrase implements Parcelable {

    /**
     * Char array that contains passphrase
     */
    public char[] passphraseChars;

    /**
     * Initialize Passphrase instance from a string
     *
     * @param sourceString String that contains passphrase
     */
    public Passphrase(String sourceString) {
        // toCharArray copies the characters, but the source String itself is not wiped and stays
        // in memory.
        this.passphraseChars = sourceString.toCharArray();
    }

    /**
     * Initialize empty Passphrase instance
     */
    public Passphrase() {
        this.wipe();
        this.passphraseChars = new char[0];
    }

    /**
     * Wipes passphrase and key material inside this instance.
     */
    public void wipe(){

        // Overwrites in place with spaces and keeps the length, so a wiped passphrase still
        // compares equal to one of the same number of spaces. Anyone else holding this array sees
        // the wipe too.
        if(this.passphraseChars != null){
            // Wipe char array first
            Arrays.fill(this.passphraseChars, ' ');
        }

        if(this.keyMaterial == null){
            // No key material to wipe
            return;
        }

        // Only the byte contents are zeroed; the map and its keys stay in place.
        for(byte[] material : this.keyMaterial.values()){
            // Wipe byte arrays that contain key material
            Arrays.fill(material, (byte) 0x00);
        }

    }

    /**
     * @param obj Passphrase object to compare with
     * @return Are two objects are equal or not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Passphrase.class != obj.getClass()) {
            return false;
        }

        Passphrase passphrase = (Passphrase)obj;
        // Only the characters count; keyMaterial plays no part in equality or hashCode.
        return Arrays.equals(passphraseChars, passphrase.passphraseChars);
    }

    /**
     * Finalize override to wipe passphrase before instance is phisically deleted
     *
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        // Runs only if and when the collector finalizes this instance, so call wipe() explicitly
        // when the passphrase is no longer needed.
        this.wipe();
        super.finalize();
    }

    public int hashCode() {
        return passphraseChars != null ? Arrays.hashCode(passphraseChars) : 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Layout: chars, entry count, then a key and byte array for each entry. The private Parcel
        // constructor reads in this same order.
        dest.writeCharArray(passphraseChars);

        if(keyMaterial != null && !keyMaterial.isEmpty()) {
            dest.writeInt(keyMaterial.size());
            for (HashMap.Entry<ServerKeyIdentity, byte[]> entry : keyMaterial.entrySet()) {
                dest.writeParcelable(entry.getKey(), 0);
                dest.writeByteArray(entry.getValue());
            }
        }
        else{
            // A null map and an empty map are both written as count 0.
            dest.writeInt(0);
        }

    }

    /**
     * Private constructor for CREATOR
     */
    private Passphrase(Parcel in) {
        this.passphraseChars = in.createCharArray();
        int size = in.readInt();
        // A count of 0 leaves keyMaterial null, so an empty map never comes back as an empty map.
        if(size != 0) {
            this.keyMaterial = new HashMap<>(size);
            for(int i = 0; i < size; i++) {
                ServerKeyIdentity serverKeyIdentity = in.readParcelable(Passphrase.class.getClassLoader());
                byte[] byteArray = in.createByteArray();

                this.keyMaterial.put(serverKeyIdentity, byteArray);
            }
        }
    }

    public static final Parcelable.Creator<Passphrase> CREATOR = new Parcelable.Creator() {
        public Passphrase createFromParcel(Parcel in) {
            return new Passphrase(in);
        }

        public Passphrase[] newArray(int size) {
            return new Passphrase[size];
        }
    };


    public HashMap<ServerKeyIdentity, byte[]> keyMaterial;

    @Override
    public String toString() {
        // Keeps the passphrase out of logs and string output.
        return "Passphrase: hidden";
    }
}
