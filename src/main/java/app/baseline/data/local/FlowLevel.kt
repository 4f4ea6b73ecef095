package app.baseline.data.local

/**
 * Daily flow intensity. Stored in SQLite by its short key via a TypeConverter.
 */
enum class FlowLevel(val key: String) {
    /**
     * Keys are persisted, so changing one breaks reading existing rows.
     */
    NONE("none"),
    LIGHT("light"),
    MEDIUM("medium"),
    HEAVY("heavy");

    /**
     * NONE is a logged non-bleeding day, distinct from null.
     */
    val isBleeding: Boolean get() = this != NONE

    companion object {
        fun fromKey(key: String?): FlowLevel? = entries.firstOrNull { it.key == key }
    }
}
