/*
 * Encrypts a short PIN string with a key held in the Android keystore and later decrypts it back
 * to text. On API 23 and up it uses an AES key in CBC mode with PKCS7 padding and packs ciphertext
 * and IV into one string; below that it uses an RSA key pair and plain Base64 ciphertext. Both
 * paths share the keyAlias entry, so decrypt needs an entry that encrypt created on the same API
 * branch. An unrecoverable key posts a KeystoreErrorEvent and returns the text KEYSTORE_ERROR
 * instead of throwing.
 */
package app.cache.impl

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import app.cache.event.KeystoreErrorEvent

import org.greenrobot.eventbus.EventBus

import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import java.security.interfaces.RSAPrivateKey
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.security.auth.x500.X500Principal

class KeystoreCipher {
    /**
     * Chosen once per instance; it must match the key type encrypt creates on the same API level.
     */
    val transformation: String =
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyProperties.KEY_ALGORITHM_AES +
                    "/" + KeyProperties.BLOCK_MODE_CBC +
                    "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7
        } else {
            "RSA/ECB/PKCS1Padding"
        }
    val provider: String = "AndroidOpenSSL"
    val keyAlias: String = "PAS_IV"
    val validitySeconds: Int = 30

    /**
     * On API 23+ the input is "<Base64 ciphertext>_iv_<Base64 IV>" as built by encrypt; below that
     * it is the bare Base64 RSA ciphertext.
     */
    fun decrypt(passPlusIv: String): String {
        val keyStore =
            KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val splitArr = passPlusIv.split("_iv_")
            // For example "a_iv_b" splits into [a, b]; a missing or repeated separator gives
            // another size and throws before any key lookup.
            if(splitArr.size != 2) throw IllegalStateException("Split IV vector fail")
            val iv = Base64.decode(splitArr[1], Base64.DEFAULT)
            val pw = Base64.decode(splitArr[0], Base64.DEFAULT)
            try {
                val secretKey = keyStore.getKey(keyAlias, null) as SecretKey
                val cipher: Cipher = Cipher.getInstance(transformation)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                return cipher.doFinal(pw).toString(Charset.forName("UTF-8"))
            } catch (e: UnrecoverableKeyException) {
                EventBus.getDefault().post(KeystoreErrorEvent())
                return "KEYSTORE_ERROR"
            }
        } else {
            try {
                val privateKeyEntry: KeyStore.PrivateKeyEntry =
                    keyStore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
                val privateKey: RSAPrivateKey =
                    privateKeyEntry.privateKey as RSAPrivateKey
                val cipher: Cipher = Cipher.getInstance(transformation, provider)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                return cipher.doFinal(Base64.decode(passPlusIv, Base64.DEFAULT)).toString(
                    Charset.forName("UTF-8")
                )
            } catch (e: Exception) {
                EventBus.getDefault().post(KeystoreErrorEvent())
                return "KEYSTORE_ERROR"
            }
        }
    }

    fun encrypt(context: Context, pin: String): String {
        val pinArr = pin.toByteArray(Charset.forName("UTF-8"))
        // Each call generates a new key under keyAlias, so only the latest ciphertext pairs with
        // the key decrypt will find.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val generator: KeyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )
            generator.init(
                KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationValidityDurationSeconds(validitySeconds)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(false)
                    .build()
            )
            val secretKey = generator.generateKey()
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            // The cipher picks a random IV at init; it must travel with the ciphertext because
            // decrypt needs it.
            val iv = cipher.iv
            val encr = Base64.encodeToString(cipher.doFinal(pinArr), Base64.DEFAULT)
            return encr + "_iv_" + Base64.encodeToString(iv, Base64.DEFAULT)
        }
        // Key-pair generation runs with the English locale set, and the previous default is put
        // back afterwards.
        val defLocale = Locale.getDefault()
        setLocale(context, Locale.ENGLISH)
        val kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        val start = GregorianCalendar()
        val end = GregorianCalendar()
        // The self-signed certificate for the key pair is valid from now until 25 years ahead.
        end.add(Calendar.YEAR, 25)
        kpg.initialize(
            KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyAlias)
                .setKeySize(2048)
                .setSubject(X500Principal("CN=$keyAlias"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()
        )
        val kp = kpg.generateKeyPair()
        setLocale(context, defLocale)
        val cipher = Cipher.getInstance(transformation, provider)
        cipher.init(Cipher.ENCRYPT_MODE, kp.public)
        return Base64.encodeToString(cipher.doFinal(pinArr), Base64.DEFAULT)
    }

    /**
     * Changes both the JVM default locale and the app resources' configuration, so it affects the
     * whole process, not just this class.
     */
    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val res = context.resources
        val configuration = res.configuration
        configuration.locale = locale
        res.updateConfiguration(configuration, res.displayMetrics)
    }
}
