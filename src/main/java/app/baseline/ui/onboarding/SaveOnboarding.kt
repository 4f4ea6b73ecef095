/*
 * Copies the onboarding answers held in Compose state into the settings store, one suspending
 * write per value.
 */
package app.baseline.ui.onboarding

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.baseline.data.settings.SettingsStore

suspend fun saveOnboarding(
    store: SettingsStore,
    name: MutableState<String>,
    avatar: MutableState<String>,
    theme: MutableState<String>,
    cycle: MutableIntState,
) {
    store.setName(name.value)
    store.setAvatar(avatar.value)
    store.setTheme(theme.value)
    store.setCycleLength(cycle.intValue)
    // Written last, so the flag is set only if every earlier write returned.
    store.setOnboarded(true)
}
