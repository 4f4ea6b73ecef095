/*
 * Shows the app's user guide as a fixed list of title-and-body entries inside a shared sub-screen
 * wrapper that supplies the heading and back action. The entries live in a private top-level list,
 * so they are built once per process rather than on each recomposition, and they change only by
 * editing the list.
 */
package app.baseline.ui.more

import androidx.compose.runtime.Composable

// A plain-language user guide, kept as data separate from the layout.
private val GUIDE = listOf(
    GuideItem(
        "🌸  Logging your day",
        "Open Log and pick a day on the strip. Tap your flow, nudge the symptom and mood faces, and tick any medications or supplements. Everything saves on its own — there's no save button to remember.",
    ),
    GuideItem(
        "🌙  The bloom arc",
        "Your month moves through four phases, like a flower: 🩸 Menstrual (rest), 🌱 Follicular (rising energy), 🌕 Ovulation (the peak), and 🍂 Luteal (winding down). Bloom works these out from your logged periods and cycle length.",
    ),
    GuideItem(
        "💮  The Bloom Ring",
        "On Today, each petal is a day of your cycle, coloured by its phase. The ring fills round the month and today's petal blooms largest, so you can see where you are at a glance.",
    ),
    GuideItem(
        "📈  Insights",
        "See how your flow and symptoms have moved over the last 7 to 60 days. Tap a card to open a bigger view, or use the chips to show and hide metrics on the combined chart.",
    ),
    GuideItem(
        "🔒  Earlier days are protected",
        "A past day you've already logged is locked, so you can't change it by accident. Tap the lock to edit it; it re-locks when you move away.",
    ),
    GuideItem(
        "💜  Your privacy",
        "Everything you log stays on this phone. Bloom has no account and never sends your health data anywhere. Export any time from More to keep your own backup.",
    ),
)

/**
 * "How to use Bloom" — a short, friendly walk-through of the app.
 */
@Composable
fun GuideScreen(onBack: () -> Unit) {
    // The caller's onBack is passed through unchanged, so this screen performs no navigation
    // itself and leaves leaving the screen to whoever shows it.
    MoreSubScreen(title = "How to use Bloom", onBack = onBack) {
        // The trailing lambda returns its argument unchanged, so GuideSection receives back
        // exactly the value it passes in.
        GuideSection(items = GUIDE) { it }
    }
}
