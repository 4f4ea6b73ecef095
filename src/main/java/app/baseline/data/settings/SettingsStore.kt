/*
 * Persists app settings in one DataStore Preferences file and exposes them as a stream of Settings
 * objects. Each setter runs its own edit transaction through the private edit helper, and the
 * settings flow emits the updated snapshot after the write lands. Some setters normalise input
 * before storing it. Reads fill any absent key with a default, so a fresh or cleared store still
 * yields a complete Settings.
 */
package app.baseline.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The one Preferences file behind [SettingsStore]. */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Backs the user's profile/preferences in a single DataStore `Preferences` file.
 * [Keys] is the full key set for this store — adding a key means adding it both here and to
 * [Settings].
 */
class SettingsStore(private val context: Context) {

    // Rebuilt on every DataStore emission; unset keys fall back to defaults, except
    // periodConfirmedOver, which stays null.
    val settings: Flow<Settings> = context.dataStore.data.map { prefs ->
        Settings(
            name = prefs[Keys.NAME] ?: "",
            avatar = prefs[Keys.AVATAR] ?: Settings.DEFAULT_AVATAR,
            theme = prefs[Keys.THEME] ?: Settings.DEFAULT_THEME,
            cycleLength = prefs[Keys.CYCLE_LENGTH] ?: Settings.DEFAULT_CYCLE_LENGTH,
            haptic = prefs[Keys.HAPTIC] ?: Settings.DEFAULT_HAPTIC,
            onboarded = prefs[Keys.ONBOARDED] ?: false,
            periodConfirmedOver = prefs[Keys.PERIOD_CONFIRMED_OVER],
            lastSeenVersion = prefs[Keys.LAST_SEEN_VERSION] ?: 0,
            lockEnabled = prefs[Keys.LOCK_ENABLED] ?: false,
            showNextPeriodDuringPeriod = prefs[Keys.SHOW_NEXT_PERIOD_DURING_PERIOD] ?: false,
        )
    }

    // Surrounding whitespace is dropped, so "  abc  " is stored as "abc".
    suspend fun setName(value: String) = edit { it[Keys.NAME] = value.trim() }
    suspend fun setAvatar(value: String) = edit { it[Keys.AVATAR] = value }
    suspend fun setTheme(value: String) = edit { it[Keys.THEME] = value }
    // Out-of-range lengths are saved as the nearest bound rather than rejected.
    suspend fun setCycleLength(value: Int) = edit { it[Keys.CYCLE_LENGTH] = value.coerceIn(Settings.MIN_CYCLE_LENGTH, Settings.MAX_CYCLE_LENGTH) }
    // Clamped to 0..3, so 5 is stored as 3 and -1 as 0.
    suspend fun setHaptic(value: Int) = edit { it[Keys.HAPTIC] = value.coerceIn(0, 3) }
    suspend fun setLockEnabled(value: Boolean) = edit { it[Keys.LOCK_ENABLED] = value }

    suspend fun setShowNextPeriodDuringPeriod(value: Boolean) =
        edit { it[Keys.SHOW_NEXT_PERIOD_DURING_PERIOD] = value }

    suspend fun setOnboarded(value: Boolean) = edit { it[Keys.ONBOARDED] = value }
    suspend fun setLastSeenVersion(value: Int) = edit { it[Keys.LAST_SEEN_VERSION] = value }

    // A null argument deletes the key, so the flow reports null again instead of some placeholder
    // string.
    suspend fun setPeriodConfirmedOver(isoDate: String?) = edit {
        if (isoDate == null) it.remove(Keys.PERIOD_CONFIRMED_OVER)
        else it[Keys.PERIOD_CONFIRMED_OVER] = isoDate
    }

    /** Removes all stored settings. */
    suspend fun clear() {
        // Every key is removed, so the next emission is all defaults, with onboarded false.
        context.dataStore.edit { it.clear() }
    }

    // Each call is one suspended DataStore transaction that returns once the change is written.
    private suspend fun edit(block: (MutablePreferences) -> Unit) {
        context.dataStore.edit(block)
    }

    // These strings are the on-disk key names; renaming one orphans the value already saved under
    // the old name.
    private object Keys {
        val NAME = stringPreferencesKey("name")
        val AVATAR = stringPreferencesKey("avatar")
        val THEME = stringPreferencesKey("theme")
        val CYCLE_LENGTH = intPreferencesKey("cycle_length")
        val HAPTIC = intPreferencesKey("haptic")
        val ONBOARDED = booleanPreferencesKey("onboarded")
        val PERIOD_CONFIRMED_OVER = stringPreferencesKey("period_confirmed_over")
        val LAST_SEEN_VERSION = intPreferencesKey("last_seen_version")
        val LOCK_ENABLED = booleanPreferencesKey("lock_enabled")
        val SHOW_NEXT_PERIOD_DURING_PERIOD = booleanPreferencesKey("show_next_period_during_period")
    }
}
