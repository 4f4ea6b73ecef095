package app.baseline.ui.log

/** The three daily mood slots, each with a fixed key, emoji and label. */
enum class MoodSlot(val key: String, val emoji: String, val label: String) {
    /**
     * Entries keep declaration order, so iterating them gives morning, noon, evening.
     */
    MORNING("morning", "🌅", "Morning"),
    NOON("noon", "☀️", "Noon"),
    EVENING("evening", "🌙", "Evening"),
}
