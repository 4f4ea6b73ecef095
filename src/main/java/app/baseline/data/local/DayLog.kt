package app.baseline.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * One row per calendar day.
 *  - flow: null means no flow logged that day
 *  - moodMorning / moodNoon / moodEvening: default to 1
 *  - medications / supplements: remedy names taken that day
 */
@Entity(tableName = "day_log")
@TypeConverters(Converters::class)
data class DayLog(
    @PrimaryKey
    val date: String,

    val flow: FlowLevel? = null,
    val bloating: Int = 0,
    val cramping: Int = 0,
    val fatigue: Int = 0,
    val acne: Int = 0,

    val moodMorning: Int = 1,
    val moodNoon: Int = 1,
    val moodEvening: Int = 1,

    val medications: List<String> = emptyList(),
    val supplements: List<String> = emptyList(),
) {
    /** True when the user hasn't logged anything that day. */
    val isEmpty: Boolean
        get() = flow == null
            && bloating == 0
            && cramping == 0
            && fatigue == 0
            && acne == 0
            && moodMorning == 1
            && moodNoon == 1
            && moodEvening == 1
            && medications.isEmpty()
            && supplements.isEmpty()
}
