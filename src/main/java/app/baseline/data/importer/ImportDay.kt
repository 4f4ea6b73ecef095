package app.baseline.data.importer

/** One record of a normalized export file. Unknown keys are ignored; all fields optional. */
data class ImportDay(
    val date: String? = null,
    val flow: String? = null,
    val symptoms: Map<String, Int>? = null,
    val mood: Map<String, Int>? = null,
    val medications: List<String>? = null,
    val supplements: List<String>? = null,
)
