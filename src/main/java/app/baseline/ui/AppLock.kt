/*
 * Checks whether the device can authenticate and shows the system prompt, which accepts a weak
 * biometric or the device credential. Callers are expected to check canAuthenticate first, call
 * authenticate next and carry on only from the success callback.
 */
package app.baseline.ui

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/** The optional app lock: fingerprint, face or the phone's screen lock. */
object AppLock {

    /**
     * Either a class 2 biometric or the PIN, pattern or password satisfies the prompt, so a device
     * with only a screen lock still qualifies.
     */
    private const val AUTHENTICATORS = BIOMETRIC_WEAK or DEVICE_CREDENTIAL

    /** False when the device has no way to authenticate, such as no screen lock set. */
    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS

    /** Shows the system prompt; [onSuccess] runs only once the user has authenticated. */
    fun authenticate(activity: FragmentActivity, onSuccess: () -> Unit) {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            // Only success is handled, so a cancel, an error or a failed match never calls
            // onSuccess.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
        }
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle("Unlock Bloom")
                .setAllowedAuthenticators(AUTHENTICATORS)
                .build(),
        )
    }
}
