/*
 * Sets up an AndroidX BiometricPrompt for one FragmentActivity and turns its results into task
 * objects run on the UI thread. The library invokes the callback on a single-thread executor
 * shared by all instances, so each outcome is moved to the UI thread with runOnUiThread and logged
 * under the class's simple name. Nothing here starts authentication; biometricPrompt and
 * promptInfo are exposed for that.
 */
package app.cache.impl

import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executors

@TargetApi(Build.VERSION_CODES.P)
class BiometricAuthenticator(val mActivity: FragmentActivity, val mCallback: AuthListener) {
    interface AuthListener {
        fun onCancel()
        fun onFailure()
        fun onLockout()
        fun onNegativeButton()
        fun onSuccess()
        fun onStartDeviceCredential(intent: Intent)
    }

    val tag: String = BiometricAuthenticator::class.java.simpleName
    @JvmField val listener: AuthListener = mCallback

    @JvmField val keyguardManager = mActivity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    val executor = sharedExecutor

    private companion object {
        /**
         * Lives in the companion, so every authenticator queues its callbacks on this one thread,
         * and it is never shut down here.
         */
        val sharedExecutor = Executors.newSingleThreadExecutor()
    }

    @JvmField var promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle("Title")
        .setSubtitle("Subtitle")
        .setDescription("Description")
        .setNegativeButtonText("Negative Button")
        .build()
    val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            Log.d(tag, errString.toString())
            Log.d(tag, "BiometricPrompt error code - $errorCode")

            // Hardware-missing and not-enrolled errors run CommitTask and then also ApplyTask,
            // permanent lockout runs only ResetTask, and every other code, such as a temporary
            // lockout or a cancel, runs only ApplyTask.
            when (errorCode) {
                BiometricPrompt.ERROR_HW_NOT_PRESENT, BiometricPrompt.ERROR_NO_BIOMETRICS ->
                    mActivity.runOnUiThread(CommitTask(this@BiometricAuthenticator))
                BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                    mActivity.runOnUiThread(ResetTask(this@BiometricAuthenticator))
                    return
                }
            }
            mActivity.runOnUiThread(ApplyTask(this@BiometricAuthenticator))
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            mActivity.runOnUiThread(SyncTask(this@BiometricAuthenticator))
            Log.d(tag, "onAuthenticationFailed")
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            mActivity.runOnUiThread(RefreshTask(this@BiometricAuthenticator))
            Log.d(tag, "onAuthenticationSucceeded")
        }
    }

    /**
     * Must stay below authCallback: property initializers run top to bottom, and above it the
     * callback would still be null when passed here.
     */
    @JvmField val biometricPrompt = BiometricPrompt(mActivity, executor, authCallback)

}
