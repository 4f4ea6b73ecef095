/*
 * Turns a strength from 0 to 3 into one short vibration. rememberBuzz reads the saved strength
 * from the settings flow and hands it to the lambda from rememberPreviewBuzz, which plays any
 * strength passed to it.
 */
package app.baseline.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.baseline.data.ServiceLocator
import app.baseline.data.settings.Settings

/** A tap buzz at the strength chosen in settings; strength 0 (Off) stays silent. */
@Composable
fun rememberBuzz(): () -> Unit {
    // Until the settings flow emits, the default Settings() supplies the strength.
    val settings by ServiceLocator.settingsStore.settings.collectAsState(Settings())
    val preview = rememberPreviewBuzz()
    return { preview(settings.haptic) }
}

/** Plays a given strength, 0 (Off) to 3 (Strong), such as when it is picked in settings. */
@Composable
fun rememberPreviewBuzz(): (Int) -> Unit {
    val context = LocalContext.current
    // Keyed on the context, so recompositions get the same lambda back until the context changes.
    return remember(context) { { strength -> buzz(context, strength) } }
}

private fun buzz(context: Context, strength: Int) {
    // Anything outside 1..3, including 0 for Off, returns silently. Inside that range, strength 2
    // vibrates for 30 ms at amplitude 170 and strength 3 for 40 ms at 255, the highest amplitude.
    if (strength !in 1..3) return
    // A device with no vibrator service gets no buzz and no error.
    val vibrator = context.getSystemService(Vibrator::class.java) ?: return
    // Stronger steps last a little longer as well as pulling harder.
    vibrator.vibrate(VibrationEffect.createOneShot(10L * (strength + 1), 85 * strength))
}
