/*
 * Holds app preferences as an immutable value; a no-argument Settings() gives a profile that is
 * not onboarded, has the lock off and uses the companion defaults.
 */
package app.baseline.data.settings

/**
 * App-wide preferences.
 */
data class Settings(
    val name: String = "",
    val avatar: String = DEFAULT_AVATAR,
    val theme: String = DEFAULT_THEME,
    val cycleLength: Int = DEFAULT_CYCLE_LENGTH,
    val haptic: Int = DEFAULT_HAPTIC,
    val onboarded: Boolean = false,
    val periodConfirmedOver: String? = null,
    val lastSeenVersion: Int = 0,
    val lockEnabled: Boolean = false,
    val showNextPeriodDuringPeriod: Boolean = false,
) {
    companion object {
        const val DEFAULT_AVATAR = "🌸"
        const val DEFAULT_THEME = "rose"
        const val DEFAULT_CYCLE_LENGTH = 28
        const val DEFAULT_HAPTIC = 2

        /** Allowed cycle length range. */
        const val MIN_CYCLE_LENGTH = 20
        /**
         * The constructor checks neither bound, so cycleLength stays within 20..45 only when the
         * code that builds a Settings keeps it there.
         */
        const val MAX_CYCLE_LENGTH = 45
    }
}
