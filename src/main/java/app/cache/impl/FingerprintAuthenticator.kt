/*
 * Authenticates with the fingerprint sensor through FingerprintManagerCompat and reports each
 * outcome to an AuthListener. When the hardware checks pass, construction creates a fresh
 * AES/CBC/PKCS7 key in the Android keystore, initializes an encrypting cipher with it and wraps
 * the cipher in cryptoObject. startListening passes that CryptoObject to authenticate with a new
 * CancellationSignal and stopListening cancels it, with isListening tying the two together. The
 * overridden framework callbacks forward to mCallback, and lockout and no-enrollment errors also
 * reach dedicated listener methods.
 */
package app.cache.impl

import android.Manifest
import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

@TargetApi(Build.VERSION_CODES.M)
class FingerprintAuthenticator(val mContext: Context, val mCallback: AuthListener) :
    FingerprintManagerCompat.AuthenticationCallback() {
    interface AuthListener {
        fun onNoEnrollment(errString: CharSequence)
        fun onErrorCode(errorCode: Int, errString: CharSequence)
        fun onHelp(helpCode: Int, helpString: CharSequence)
        fun onLockoutPermanent(errString: CharSequence)
        fun onLockout(errString: CharSequence)
        fun onSuccess(result: FingerprintManagerCompat.AuthenticationResult)
        fun onFailed()
        fun onStartDeviceCredential(intent: Intent)
    }

    /**
     * True only after authenticate was actually called and until the next stopListening, so a
     * session that never started is never cancelled.
     */
    private var isListening: Boolean = false
    /**
     * Replaced on each startListening, since a cancelled CancellationSignal stays cancelled and
     * cannot start another session.
     */
    private lateinit var cancellationSignal: CancellationSignal
    /**
     * A new random alias per instance, so each authenticator generates and uses its own key rather
     * than one left by an earlier instance.
     */
    private val keyId = UUID.randomUUID().toString()
    private val fingerprintManager = FingerprintManagerCompat.from(mContext)
    @JvmField val keyguardManager: KeyguardManager =
        mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    private lateinit var keyStore: KeyStore
    private lateinit var keyGenerator: KeyGenerator
    private lateinit var cipher: Cipher

    lateinit var cryptoObject: FingerprintManagerCompat.CryptoObject
    @JvmField val listener: AuthListener = mCallback

    /**
     * Key and cipher setup only runs when isHardwareAvailable passes; otherwise keyStore,
     * keyGenerator, cipher and cryptoObject all stay unassigned.
     */
    init {
        if (isHardwareAvailable()) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Failed to get KeyGenerator instance", e)
            } catch (e: NoSuchProviderException) {
                throw RuntimeException("Failed to get KeyGenerator instance", e)
            }

            // Set true once the key is generated, and cleared only if the keystore reports the key
            // permanently invalidated during cipher init.
            var keyStoreSet: Boolean
            try {
                keyStore.load(null)
                // The key can encrypt and decrypt in CBC mode with PKCS7 padding, and
                // setUserAuthenticationRequired makes its use depend on the user authenticating.
                keyGenerator.init(
                    KeyGenParameterSpec.Builder(
                        keyId,
                        KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build()
                )
                keyGenerator.generateKey()
                keyStoreSet = true
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidAlgorithmParameterException) {
                throw RuntimeException(e)
            } catch (e: CertificateException) {
                throw RuntimeException(e)
            } catch (e: IOException) {
                throw RuntimeException(e)
            }


            try {
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Failed to get Cipher", e)
            } catch (e: NoSuchPaddingException) {
                throw RuntimeException("Failed to get Cipher", e)
            }


            try {
                keyStore.load(null)
                val key = keyStore.getKey(keyId, null) as SecretKey
                cipher.init(Cipher.ENCRYPT_MODE, key)
            } catch (e: KeyPermanentlyInvalidatedException) {
                keyStoreSet = false
            } catch (e: KeyStoreException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: CertificateException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: UnrecoverableKeyException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: IOException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: InvalidKeyException) {
                throw RuntimeException("Failed to init Cipher", e)
            }


            // cryptoObject is lateinit, so when it stays unassigned here any read of it, including
            // the one in startListening, throws UninitializedPropertyAccessException.
            if (keyStoreSet) {
                cryptoObject = FingerprintManagerCompat.CryptoObject(cipher)
            }
        }
    }

    /**
     * Returns false at the first miss: sensor present, USE_FINGERPRINT granted, at least one
     * enrolled fingerprint, then a secure keyguard. The permission check comes before
     * hasEnrolledFingerprints because that query requires the permission.
     */
    fun isHardwareAvailable(): Boolean {
        if (fingerprintManager == null) return false

        if (!fingerprintManager.isHardwareDetected) return false

        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.USE_FINGERPRINT
            ) != PackageManager.PERMISSION_GRANTED
        ) return false

        if (!fingerprintManager.hasEnrolledFingerprints()) return false

        if (!keyguardManager.isKeyguardSecure) return false

        return true
    }

    /**
     * Restarting cancels any running session first. If the permission is missing, the method
     * returns after creating the signal but before authenticate, leaving isListening false.
     */
    fun startListening() {
        if (isListening) stopListening()

        cancellationSignal = CancellationSignal()

        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.USE_FINGERPRINT
            ) != PackageManager.PERMISSION_GRANTED
        ) return

        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null)

        isListening = true
    }

    /**
     * A second call, or a call while not listening, does nothing because isListening is already
     * false.
     */
    fun stopListening() {
        if (isListening) {
            isListening = false

            cancellationSignal.cancel()
        }
    }

    /**
     * The three codes below get a dedicated listener call and then onErrorCode as well; for
     * example a temporary lockout produces onLockout(errString) followed by
     * onErrorCode(FINGERPRINT_ERROR_LOCKOUT, errString). Every other code reaches only
     * onErrorCode.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        when (errorCode) {
            FingerprintManager.FINGERPRINT_ERROR_LOCKOUT -> mCallback.onLockout(errString)
            FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT -> mCallback.onLockoutPermanent(
                errString
            )
            FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS -> mCallback.onNoEnrollment(
                errString
            )

        }
        mCallback.onErrorCode(errorCode, errString)
    }

    /**
     * Called for a fingerprint that was read but not recognized; the session keeps listening, so
     * isListening is left true.
     */
    override fun onAuthenticationFailed() {
        mCallback.onFailed()
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        mCallback.onHelp(helpCode, helpString)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
        mCallback.onSuccess(result)
    }
}
