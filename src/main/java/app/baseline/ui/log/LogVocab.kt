/*
 * Defines the choices offered for flow, symptom and mood answers. It also reads a symptom's or
 * mood slot's stored score from a day log.
 */
package app.baseline.ui.log

import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel

/* Symptom / mood / flow vocab. */

val FLOW_OPTIONS = listOf(
    FlowOption(FlowLevel.NONE, "✨", "None"),
    FlowOption(FlowLevel.LIGHT, "💧", "Light"),
    FlowOption(FlowLevel.MEDIUM, "💧💧", "Medium"),
    FlowOption(FlowLevel.HEAVY, "🌊", "Heavy"),
)

/**
 * Each triple holds a score, a face and a label, with scores 0 to 2.
 */
val SYMPTOM_FACES = listOf(
    Triple(0, "😊", "Not at all"),
    Triple(1, "😣", "A bit"),
    Triple(2, "😭", "A lot"),
)

val MOOD_FACES = listOf(
    Triple(0, "🥳", "Great"),
    Triple(1, "🙂", "Okay"),
    Triple(2, "😔", "Low"),
)

/**
 * Reads the matching DayLog field; for example, FATIGUE returns log.fatigue.
 */
fun Symptom.valueOf(log: DayLog): Int =
    when (this) {
        Symptom.BLOATING -> log.bloating
        Symptom.CRAMPING -> log.cramping
        Symptom.FATIGUE -> log.fatigue
        Symptom.ACNE -> log.acne
    }

fun MoodSlot.valueOf(log: DayLog): Int =
    when (this) {
        MoodSlot.MORNING -> log.moodMorning
        MoodSlot.NOON -> log.moodNoon
        MoodSlot.EVENING -> log.moodEvening
    }
