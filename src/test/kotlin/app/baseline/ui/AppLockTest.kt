/*
 * Drives the app-lock gate through the UI. lockedInstall turns the lock setting on and tells
 * Robolectric's biometric shadow whether the device can authenticate. The tests then check whether
 * the lock screen or the main screens appear. Unlocking is completed by ShadowBiometricPrompt
 * rather than by a real prompt.
 */
package app.baseline.ui

import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.test.core.app.ApplicationProvider
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.openSettings
import app.baseline.tap
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class AppLockTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Resets first so that the lock flag written next survives, then fakes the device's
     * authentication capability through the shadow of the system BiometricManager.
     */
    private fun lockedInstall(canAuthenticate: Boolean) {
        TestEnv.reset()
        runBlocking { ServiceLocator.settingsStore.setLockEnabled(true) }
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(canAuthenticate)
    }

    @Test
    fun opensLockedAndUnlocksAfterAuthentication() {
        lockedInstall(canAuthenticate = true)
        TestEnv.launch().use {
            compose.awaitNode(hasText("Bloom is locked"))
            compose.onAllNodes(hasText("Today")).assertCountEquals(0)
            compose.tap("Unlock")
            // Idling lets the prompt session start before the shadow reports a successful
            // authentication for it.
            compose.waitForIdle()
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.awaitNode(hasText("Today"))
            compose.onAllNodes(hasText("Bloom is locked")).assertCountEquals(0)
        }
    }

    @Test
    fun withoutDeviceAuthenticationTheAppOpensAndTheSwitchIsDisabled() {
        lockedInstall(canAuthenticate = false)
        TestEnv.launch().use {
            compose.openSettings()
            // With no way to authenticate, the lock is bypassed even though the setting is on.
            compose.onAllNodes(hasText("Bloom is locked")).assertCountEquals(0)
            compose.awaitNode(hasText("Add a screen lock in your phone's settings to use this."))
            // The last toggleable node on the settings screen is taken to be the lock switch, so
            // adding a switch below it would change what this checks.
            compose.onAllNodes(isToggleable()).onLast().assertIsNotEnabled()
        }
    }
}
