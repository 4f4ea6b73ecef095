/*
 * Turns a list of day logs into a pretty-printed JSON array, in the record shape that
 * BloomImporter.parse reads back. Days are sorted by their date string, and each one is mapped
 * into a private ExportDay. The four symptom scores and three mood scores are grouped into maps
 * keyed by name. The list is then serialized by a single Moshi adapter that is built when the
 * object is initialized.
 */
package app.baseline.data.importer

import app.baseline.data.local.DayLog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Serializes days back to the Bloom/Baseline JSON interchange format — the same shape
 * [BloomImporter] parses — so a file exported here round-trips straight back in.
 */
object BloomExporter {

    fun export(days: List<DayLog>): String {
        // Sorting compares the date strings as text, which gives calendar order for zero-padded
        // yyyy-MM-dd dates like the ones the importer accepts.
        val records = days
            .sortedBy { it.date }
            .map { log ->
                ExportDay(
                    date = log.date,
                    flow = log.flow?.key,
                    symptoms = mapOf(
                        "bloating" to log.bloating,
                        "cramping" to log.cramping,
                        "fatigue" to log.fatigue,
                        "acne" to log.acne,
                    ),
                    mood = mapOf(
                        "morning" to log.moodMorning,
                        "noon" to log.moodNoon,
                        "evening" to log.moodEvening,
                    ),
                    medications = log.medications,
                    supplements = log.supplements,
                )
            }
        // Because the adapter serializes nulls, a day with no flow is written as "flow": null
        // rather than having the key left out.
        return adapter.toJson(records)
    }

    /**
     * The property names of this class become the JSON keys through reflection, so renaming one
     * changes the file format.
     */
    private data class ExportDay(
        val date: String,
        val flow: String?,
        val symptoms: Map<String, Int>,
        val mood: Map<String, Int>,
        val medications: List<String>,
        val supplements: List<String>,
    )

    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * This initializer reads moshi, so moshi must stay declared above it; object properties are
     * initialized in the order they appear.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private val adapter = moshi.adapter<List<ExportDay>>(
        Types.newParameterizedType(List::class.java, ExportDay::class.java),
    ).serializeNulls().indent("  ")
}
