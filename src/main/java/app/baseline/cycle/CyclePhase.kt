/*
 * Lists the cycle phases CycleEngine returns, each with a lowercase key, a display label and an
 * emoji.
 */
package app.baseline.cycle

/** The four menstrual-cycle phases. */
enum class CyclePhase(val key: String, val label: String, val emoji: String) {
    MENSTRUAL("menstrual", "Menstrual", "🩸"),
    FOLLICULAR("follicular", "Follicular", "🌱"),
    OVULATION("ovulation", "Ovulation", "🌕"),
    LUTEAL("luteal", "Luteal", "🍂");
}
