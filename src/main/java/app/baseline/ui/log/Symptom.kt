package app.baseline.ui.log

/** The symptoms a day can record, each with a fixed key, emoji and label. */
enum class Symptom(val key: String, val emoji: String, val label: String) {
    /**
     * Iterating the entries follows this declaration order, starting with bloating.
     */
    BLOATING("bloating", "🫧", "Bloating"),
    CRAMPING("cramping", "⚡", "Cramping"),
    FATIGUE("fatigue", "😴", "Fatigue"),
    ACNE("acne", "✦", "Acne"),
}
