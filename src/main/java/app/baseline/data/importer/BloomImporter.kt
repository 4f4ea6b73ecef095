/*
 * Turns JSON text into validated day logs, and optionally saves them. parse decodes a JSON array
 * of ImportDay records and drops any entry without a valid ISO date, counting how many it dropped.
 * It clamps the symptom and mood scores to 0..2 and cleans the medication and supplement lists.
 * While doing this it gathers every remedy name, without duplicates and in the order first seen,
 * into two catalogs. import calls parse first and then writes to the repository, so bad input
 * throws ImportException before any storage call is made.
 */
package app.baseline.data.importer

import app.baseline.data.DailyLogRepository
import app.baseline.data.local.CatalogItem
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.data.local.RemedyKind
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Parses a Bloom JSON export (or any Bloom-style JSON array) and imports it.
 *
 * Normalized history format:
 *   {
 *     "date": "YYYY-MM-DD",
 *     "flow": "<flow key>" | null,
 *     "symptoms": { "bloating": 0-2, "cramping": 0-2, "fatigue": 0-2, "acne": 0-2 },
 *     "mood": { "morning": 0-2, "noon": 0-2, "evening": 0-2 },
 *     "medications": [ "..." ],
 *     "supplements": [ "..." ]
 *   }
 *
 * Importing upserts the parsed days and catalog entries.
 */
class BloomImporter(private val repository: DailyLogRepository) {

    /** Parses and persists. Returns what was imported. */
    suspend fun import(json: String): ParsedImport {
        val parsed = parse(json)
        repository.upsertAll(parsed.days)
        // Medications and supplements are numbered separately, each starting at index 0. For
        // example, two meds and one supplement give MED 0, MED 1 and SUPP 0.
        repository.upsertCatalog(
            parsed.medications.mapIndexed { i, name -> CatalogItem(RemedyKind.MED, name, i) } +
                parsed.supplements.mapIndexed { i, name -> CatalogItem(RemedyKind.SUPP, name, i) },
        )
        return parsed
    }

    /**
     * The messages thrown by parse are written as plain sentences and can be shown to the user.
     */
    class ImportException(message: String, cause: Throwable? = null) : Exception(message, cause)

    companion object {
        /**
         * ISO_LOCAL_DATE resolves strictly, so a date in the right shape but impossible on the
         * calendar, such as "2023-02-30", fails to parse.
         */
        private val isoDate: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

        private val moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        @OptIn(ExperimentalStdlibApi::class)
        private val adapter = moshi.adapter<List<ImportDay>>(
            Types.newParameterizedType(List::class.java, ImportDay::class.java),
        )

        /** Parses [json] without touching storage. Throws [ImportException] on malformed input. */
        fun parse(json: String): ParsedImport {
            // A JSON literal null decodes to null and gets the "no records" message, while "[]"
            // decodes to an empty list and produces zero days with no error.
            val raw: List<ImportDay> = try {
                adapter.fromJson(json) ?: throw ImportException("The file didn't contain any records.")
            } catch (e: ImportException) {
                throw e
            } catch (e: Exception) {
                // Any other failure, such as a syntax error or a field of the wrong type, is
                // wrapped together with its cause.
                throw ImportException("That doesn't look like a Bloom export file.", e)
            }

            var skipped = 0
            val days = ArrayList<DayLog>(raw.size)
            // Linked hash sets remove duplicate names across all days while keeping the order in
            // which each name first appeared.
            val medCatalog = LinkedHashSet<String>()
            val suppCatalog = LinkedHashSet<String>()

            for (entry in raw) {
                // The trimmed date is the one that gets stored, so " 2024-01-05 " is saved as
                // "2024-01-05".
                val date = entry.date?.trim()
                if (date.isNullOrEmpty() || !isValidDate(date)) {
                    skipped++
                    continue
                }
                val meds = entry.medications.cleanList()
                val supps = entry.supplements.cleanList()
                medCatalog.addAll(meds)
                suppCatalog.addAll(supps)
                days += DayLog(
                    date = date,
                    flow = FlowLevel.fromKey(entry.flow),
                    bloating = entry.symptoms.scale("bloating", default = 0),
                    cramping = entry.symptoms.scale("cramping", default = 0),
                    fatigue = entry.symptoms.scale("fatigue", default = 0),
                    acne = entry.symptoms.scale("acne", default = 0),
                    moodMorning = entry.mood.scale("morning", default = 1),
                    moodNoon = entry.mood.scale("noon", default = 1),
                    moodEvening = entry.mood.scale("evening", default = 1),
                    medications = meds,
                    supplements = supps,
                )
            }

            return ParsedImport(
                days = days,
                medications = medCatalog.toList(),
                supplements = suppCatalog.toList(),
                skipped = skipped,
            )
        }

        /**
         * A missing map or key uses the default (0 for symptoms, 1 for mood), and the result is
         * then clamped. For example, 5 becomes 2 and -1 becomes 0.
         */
        private fun Map<String, Int>?.scale(key: String, default: Int): Int =
            (this?.get(key) ?: default).coerceIn(0, 2)

        /**
         * Names are trimmed, blanks are dropped and duplicates are removed, so [" Iron ", "",
         * "Iron"] becomes ["Iron"].
         */
        private fun List<String>?.cleanList(): List<String> =
            (this ?: emptyList()).map { it.trim() }.filter { it.isNotEmpty() }.distinct()

        /**
         * runCatching turns a parse exception into false.
         */
        private fun isValidDate(value: String): Boolean =
            runCatching { LocalDate.parse(value, isoDate) }.isSuccess
    }
}
