package app.baseline.data.importer

import app.baseline.data.local.DayLog

/** What a parse produced, plus how many rows it had to skip. */
data class ParsedImport(
    val days: List<DayLog>,
    /** Every medication entry seen. */
    val medications: List<String>,
    val supplements: List<String>,
    val skipped: Int,
) {
    /**
     * Days kept plus rows skipped, e.g. 30 + 2 gives 32.
     */
    val total: Int get() = days.size + skipped
}
