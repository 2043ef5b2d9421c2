/*
 * Encrypts and decrypts whole streams with AES in CBC mode with PKCS5 padding. Only the first 16
 * bytes of the given key are used, so the key is always 128-bit, and both directions use the same
 * fixed IV. Each method reads the input in 8192-byte chunks, passes each chunk to Cipher.update,
 * writes whatever output that returns, reports the running count of input bytes to the listener,
 * and finally writes the block from doFinal. All nested exception types extend AESException, so
 * callers can catch one type. Neither method closes the streams it is given.
 */
package org.talnefen.messenger.cipher.utils.cipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Класс, отвечающий за шифрование методом AES
 *
 */
public class AES {

    public static byte[] iv = new byte[16];
    static {
        // The IV is a fixed 16-character string encoded as UTF-8, which gives the 16 bytes that
        // AES-CBC needs. encrypt and decrypt share it, so output from one can be read back by the
        // other.
        try {
            iv = "ldFjG5UU8aBYWmuz".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            for (int i = 0; i < 16; iv[i] = 0, ++i);
            for (int i = 16; i < iv.length; iv[i] = 0x31, ++i);
        }
    }

    public static class InvalidKeyLengthException extends AESException {}
    public static class InvalidPasswordException extends AESException {}
    public static class InvalidAESStreamException extends AESException {
        public InvalidAESStreamException() {
            super();
        }

        public InvalidAESStreamException(Exception e) {
            super(e);
        }
    }
    /**
     * The message names the key size. For example, 128 gives "128-bit AES encryption is not
     * available on this Java platform."
     */
    public static class StrongEncryptionNotAvailableException extends AESException {
        public StrongEncryptionNotAvailableException(int keyLength) {
            super(keyLength + "-bit AES encryption is not available on this Java platform.");
        }
    }
    /**
     * Base type for every exception in this class. Its constructors take no detail, a message, or
     * a wrapped cause.
     */
    public static class AESException extends Exception {
        public AESException() {
            super();
        }

        public AESException(String message) {
            super(message);
        }

        public AESException(Exception e) {
            super(e);
        }
    }

    /**
     * The key must hold at least 16 bytes, and any bytes after the first 16 are ignored. A wrong
     * key or corrupted input usually surfaces only at doFinal, as InvalidAESStreamException.
     */
    public static void decrypt(byte[] key, InputStream input, OutputStream output, ProgressListener progressListener)
            throws IOException, InvalidAESStreamException, StrongEncryptionNotAvailableException {

        Cipher cipher = null;
        byte[] buffer = new byte[8192];

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, 16, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            // Ignored; the cipher is then left uninitialized
        } catch (InvalidKeyException e) {
            // A key rejected by Cipher.init is reported as 128-bit encryption being unavailable.
            throw new StrongEncryptionNotAvailableException(128);
        }

        long totalBytes = 0;
        int bytesRead;
        byte[] decryptedBytes;
        // The loop stops at end of stream. Progress counts ciphertext bytes read, not plaintext
        // bytes written.
        while ((bytesRead = input.read(buffer)) > 0) {
            // With padding, decryption holds back the last block until doFinal, so update can
            // return null or less data than was read. For example, 16 bytes in may produce nothing
            // yet.
            if ((decryptedBytes = cipher.update(buffer, 0, bytesRead)) != null) {
                output.write(decryptedBytes);
            }
            totalBytes += bytesRead;
            progressListener.onProgress(totalBytes);
        }

        try {
            // doFinal removes the padding. Input whose total length is not a multiple of 16, or
            // whose padding does not check out, throws and is wrapped as
            // InvalidAESStreamException.
            decryptedBytes = cipher.doFinal();
            if (decryptedBytes != null) {
                output.write(decryptedBytes);
            }
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new InvalidAESStreamException(e);
        }
    }

    /**
     * Uses the same key and IV rules as decrypt. Output is the input length rounded up to the next
     * multiple of 16, with a whole extra block when the input is already aligned: 10 bytes give
     * 16, 8192 give 8208, and empty input gives 16.
     */
    public static void encrypt(byte[] key, InputStream input, OutputStream output, ProgressListener progressListener)
            throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException,
                StrongEncryptionNotAvailableException {

        Cipher cipher;
        byte[] bytes = new byte[8192];
        byte[] encryptedBytes = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, 16, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        } catch (InvalidKeyException e) {
            throw new StrongEncryptionNotAvailableException(128);
        }

        long totalBytes = 0;
        int bytesRead;

        while ((bytesRead = input.read(bytes)) > 0) {
            encryptedBytes = cipher.update(bytes, 0, bytesRead);
            if (encryptedBytes != null) {
                output.write(encryptedBytes);
            }
            // Here the listener is optional: when it is null, progress is simply not reported.
            if (progressListener != null) {
                totalBytes += bytesRead;
                progressListener.onProgress(totalBytes);
            }
        }
        try {
            // doFinal yields the last block including its padding, which is written after the
            // loop.
            encryptedBytes = cipher.doFinal();
        } catch (IllegalBlockSizeException | BadPaddingException ex) {
        }
        if (encryptedBytes != null) {
            output.write(encryptedBytes);
        }
    }

    /**
     * Receives the cumulative number of input bytes consumed after each chunk.
     */
    public interface ProgressListener {
        void onProgress(long progressBytes);
    }
}
