package app.baseline.cycle

import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt

/**
 * Pure cycle logic with no `android.*` imports.
 *
 * Algorithm:
 *  1. Keep flow logs that are bleeding and not in the future; dedupe; sort.
 *  2. Group consecutive days into episodes — a gap of up to 3 days stays the SAME period.
 *  3. Merge episodes whose gap is again at most 3 days.
 *  4. The LAST run is the active period; cycle day 1 = its first day; "menstrual" covers up to
 *     3 days after its last flow day unless the period was already confirmed over.
 *  5. Otherwise phase follows days since period start vs an estimated ovulation ≈ cycleLength / 2.
 *
 * `nextPeriod` is the start of the latest period plus the cycle length.
 */
object CycleEngine {

    const val DEFAULT_CYCLE_LENGTH = 28

    /** Gap (in days) between flow days that still counts as the SAME period. */
    const val MERGE_GAP_DAYS = 3

    /** Days after the last flow day that still count as the menstrual phase. */
    const val MENSTRUAL_GRACE_DAYS = 3

    /**
     * Compute cycle status from a list of day logs.
     *
     * @param logs the user's day logs (flow level drives period detection; date drives cycle day)
     * @param cycleLength cycle length in days; non-positive values fall back to [DEFAULT_CYCLE_LENGTH]
     * @param today the date treated as today; logs after it are ignored
     * @param periodConfirmedOver date up to which the period was confirmed as ended; if it is on or
     *   after the latest period's last flow day, that period no longer counts as menstrual.
     * @return the cycle status, or null when there are no usable flow logs
     */
    fun calculate(
        logs: List<DayLog>,
        cycleLength: Int,
        today: LocalDate,
        periodConfirmedOver: LocalDate? = null,
    ): CycleStatus? {
        // Unparsable dates are dropped silently. Sorting is needed so every gap below is
        // non-negative; distinct keeps repeated logs of one day from counting twice.
        val flowDates = logs
            .asSequence()
            .filter { it.flow?.isBleeding == true }
            .mapNotNull { runCatching { LocalDate.parse(it.date) }.getOrNull() }
            .filterNot { it.isAfter(today) }
            .distinct()
            .sorted()
            .toList()

        // No bleeding day on or before today means no status at all, not a default one.
        if (flowDates.isEmpty()) return null

        // Group consecutive flow days; a gap of up to MERGE_GAP_DAYS days stays the SAME
        // period; bigger separates it.
        val episodes = ArrayList<MutableList<LocalDate>>()
        var current = mutableListOf(flowDates[0])
        for (i in 1 until flowDates.size) {
            // Example: days 1 and 4 are 3 days apart and share a period; days 1 and 5 are 4 apart
            // and start a new one.
            if (ChronoUnit.DAYS.between(flowDates[i - 1], flowDates[i]) <= MERGE_GAP_DAYS) current.add(flowDates[i]) else { episodes.add(current); current = mutableListOf(flowDates[i]) }
        }
        episodes.add(current)

        // Merge episodes separated by a gap of at most MERGE_GAP_DAYS days.
        val periods = mutableListOf(episodes[0])
        for (i in 1 until episodes.size) {
            val prevEnd = periods.last().last()
            if (ChronoUnit.DAYS.between(prevEnd, episodes[i].first()) <= MERGE_GAP_DAYS) periods.last().addAll(episodes[i]) else periods.add(episodes[i])
        }

        val latest = periods.last()
        val lastPeriod = latest.first()
        val lastPeriodEnd = latest.last()
        // Never negative, because future dates were filtered out.
        val daysSinceStart = ChronoUnit.DAYS.between(lastPeriod, today).toInt()
        val daysSinceEnd = ChronoUnit.DAYS.between(lastPeriodEnd, today).toInt()
        val effectiveLen = cycleLength.takeIf { it > 0 } ?: DEFAULT_CYCLE_LENGTH
        // The day the period started is day 1. This is not capped, so it can run past the cycle
        // length when no new period is logged.
        val cycleDay = daysSinceStart + 1
        // Can already be in the past when the period is overdue.
        val nextPeriod = lastPeriod.plusDays(effectiveLen.toLong())
        // A flow day logged after the confirmation date moves the end past it and reopens the
        // menstrual phase.
        val confirmed = periodConfirmedOver?.let { !it.isBefore(lastPeriodEnd) } == true

        // Still menstrual within MENSTRUAL_GRACE_DAYS of the last flow day, unless confirmed over;
        // the end check is asked on the last two of those days.
        if (daysSinceEnd <= MENSTRUAL_GRACE_DAYS && !confirmed) {
            // Days 0–1 after the last flow day need no check; days 2–3 do.
            val needsEndCheck = daysSinceEnd in 2..3
            return CycleStatus(
                phase = CyclePhase.MENSTRUAL,
                cycleDay = cycleDay,
                needsEndCheck = needsEndCheck,
                nextPeriod = nextPeriod,
                periodStart = lastPeriod,
                periodEnd = lastPeriodEnd,
            )
        }

        val phase = phaseOn(daysSinceStart, effectiveLen)

        return CycleStatus(
            phase = phase,
            cycleDay = cycleDay,
            needsEndCheck = false,
            nextPeriod = nextPeriod,
            periodStart = lastPeriod,
            periodEnd = lastPeriodEnd,
        )
    }

    /**
     * Phase outside the menstrual days, from days since the period started (0 on cycle day 1).
     *
     * @param cycleLength cycle length in days; non-positive values fall back to [DEFAULT_CYCLE_LENGTH]
     */
    fun phaseOn(daysSinceStart: Int, cycleLength: Int): CyclePhase {
        val effectiveLen = cycleLength.takeIf { it > 0 } ?: DEFAULT_CYCLE_LENGTH
        // Phase is estimated from days since the period started, around ovulation at mid-cycle.
        val ovulationCd = (effectiveLen * 0.5).roundToInt()
        // Example: length 28 gives ovulation at 14, so follicular covers days 0–11 since start,
        // ovulation 12–15, and luteal from 16. Length 29 gives 14.5, which rounds to 15.
        return when {
            daysSinceStart < ovulationCd - 2 -> CyclePhase.FOLLICULAR
            daysSinceStart < ovulationCd + 2 -> CyclePhase.OVULATION
            else -> CyclePhase.LUTEAL
        }
    }
}
