package app.baseline.ui.more

/** One version's entry in the changelog. */
data class ChangelogEntry(val version: String, val highlights: List<String>)
