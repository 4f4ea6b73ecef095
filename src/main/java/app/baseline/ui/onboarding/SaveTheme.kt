/*
 * Persists a theme choice alone, leaving other settings untouched.
 */
package app.baseline.ui.onboarding

import app.baseline.data.settings.SettingsStore

suspend fun saveTheme(store: SettingsStore, theme: String) {
    store.setTheme(theme)
}
