package app.baseline.ui.insights

/** How the chart lays out its lines. */
enum class ChartMode(val label: String) { INDIVIDUAL("Individual"), COMBINED("Combined") }
