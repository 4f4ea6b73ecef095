/*
 * Builds the Insights screen. It collects InsightsViewModel.uiState and shows a range selector.
 * Below it, the screen draws nothing while loading, an empty-state message when there is no data,
 * or charts in one of two modes. The chart mode, the set of metrics shown in the combined chart
 * and the series opened in the zoom popup all live in remembered state inside InsightsScreen.
 * Child composables only receive that state and report changes through callbacks, and a range
 * change goes to the model through setRange. X-axis labels are worked out once per date range and
 * shared by the combined chart and the zoom dialog.
 */
package app.baseline.ui.insights

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel

import app.baseline.ui.log.SectionCard
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalRadii
import app.baseline.ui.theme.PetalSpace
import app.baseline.ui.theme.petalPill

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Day number then short month name, e.g. "5 Mar", formatted in the default locale.
 */
private val chartDateFormat = DateTimeFormatter.ofPattern("d MMM")

/**
 * Returns three labels for the start, middle and end of the range, placed evenly along the X axis.
 */
private fun xAxisLabels(start: LocalDate, end: LocalDate): List<String> {
    // The day count is a Long, and dividing it by 2 truncates. For example, 1 Jan to 30 Jan is 29
    // days, 29 / 2 = 14, so the middle is 15 Jan. If start equals end, all three labels are the
    // same.
    val middle = start.plusDays(ChronoUnit.DAYS.between(start, end) / 2)
    return listOf(start, middle, end).map { it.format(chartDateFormat) }
}

/**
 * Entry composable for the screen; by default it gets its model from the view model factory.
 */
@Composable
fun InsightsScreen(
    model: InsightsViewModel = viewModel(factory = InsightsViewModel.Factory),
) {
    // Recomposes whenever the model emits a new state, so range changes redraw every chart.
    val uiState by model.uiState.collectAsState()
    // Metrics included in the combined chart. All on by default, so the combined
    // view initially shows every metric; chips toggle individual lines.
    var visibleCombined by remember { mutableStateOf(Metric.entries.toSet()) }
    // The metric whose zoomed popup is open, if any.
    var zoomed by remember { mutableStateOf<MetricSeries?>(null) }
    // Held with remember only, so the chosen mode goes back to INDIVIDUAL when the screen leaves
    // composition.
    var mode by remember { mutableStateOf(ChartMode.INDIVIDUAL) }
    // Shared X-axis for the zoomed chart and the combined chart alike.
    val axisLabels = remember(uiState.startDate, uiState.endDate) {
        // Recomputed only when the start or end date changes, because those two values are the
        // remember keys.
        xAxisLabels(uiState.startDate, uiState.endDate)
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(PetalSpace.lg),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
    ) {
        Text("Insights", style = MaterialTheme.typography.headlineMedium, color = Petal.colors.ink)
        // Reports the tapped day count to the model, and the highlight follows uiState.rangeDays,
        // not local state.
        RangeSelector(selectedDays = uiState.rangeDays, onRangeSelected = model::setRange)

        when {
            // While loading, nothing is drawn under the selector, but the selector stays usable.
            uiState.loading -> Unit
            !uiState.hasData -> EmptyInsights()
            else -> {
                // The mode toggle appears only once there is data to chart.
                ChartModeToggle(mode = mode, onModeSelected = { mode = it })
                when (mode) {
                    // Each card's click captures its own series, and setting zoomed is what opens
                    // the dialog below.
                    ChartMode.INDIVIDUAL -> uiState.series.forEach { metricSeries ->
                        MetricCard(series = metricSeries, onClick = { zoomed = metricSeries })
                    }
                    // Filtering works on the remembered visibleCombined set, so it persists while
                    // switching modes.
                    ChartMode.COMBINED -> CombinedCard(
                        series = uiState.series,
                        selected = visibleCombined,
                        labels = axisLabels,
                        onMetricToggle = { metric ->
                            visibleCombined = if (metric in visibleCombined) {
                                // Set minus and plus return new sets, and assigning a new set to
                                // the state is what triggers recomposition. Removing every metric
                                // leaves the chart with no lines.
                                visibleCombined - metric
                            } else {
                                visibleCombined + metric
                            }
                        },
                    )
                }
            }
        }
    }

    // Composed outside the scrolling Column, so the popup is not scrolled with the page.
    // Dismissing it clears zoomed, which removes it.
    zoomed?.let { metricSeries ->
        Dialog(onDismissRequest = { zoomed = null }) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Petal.colors.card, RoundedCornerShape(PetalRadii.lg))
                    .padding(PetalSpace.lg),
                verticalArrangement = Arrangement.spacedBy(PetalSpace.md),
            ) {
                Text(
                    "${metricSeries.metric.emoji}  ${metricSeries.metric.label}",
                    style = MaterialTheme.typography.titleMedium,
                    color = Petal.colors.ink,
                )
                // Unlike the combined chart, this chart scales to the metric's own max and draws
                // one tick per integer. For example, a max of 3 gives ticks 0, 1, 2 and 3.
                DecoratedChart(
                    lines = listOf(
                        ChartLine(
                            color = metricAccent(metricSeries.metric),
                            values = metricSeries.values,
                            max = metricSeries.metric.max,
                            area = metricSeries.metric.isArea,
                        ),
                    ),
                    yTicks = (0..metricSeries.metric.max).toList(),
                    xLabels = axisLabels,
                    gridColor = Petal.colors.inkMuted.copy(alpha = 0.2f),
                    labelColor = Petal.colors.inkMuted,
                    modifier = Modifier.fillMaxWidth().height(220.dp),
                )
                // Repeats the same average, peak and latest figures shown on the metric's card.
                StatsRow(metricSeries)
            }
        }
    }
}

/** Segmented toggle between the per-metric chart list and the single combined chart. */
@Composable
private fun ChartModeToggle(mode: ChartMode, onModeSelected: (ChartMode) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
    ) {
        // One equal-width pill per ChartMode entry, in enum declaration order.
        ChartMode.entries.forEach { entry ->
            val selected = entry == mode
            Box(
                Modifier.weight(1f)
                    .background(if (selected) Petal.colors.accent else Petal.colors.card, petalPill)
                    .clickable { onModeSelected(entry) }
                    .padding(vertical = PetalSpace.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    entry.label,
                    style = MaterialTheme.typography.labelLarge,
                    color = if (selected) Petal.colors.onAccent else Petal.colors.inkMuted,
                )
            }
        }
    }
}

/** Segmented day-range selector over the available range options. */
@Composable
private fun RangeSelector(selectedDays: Int, onRangeSelected: (Int) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
    ) {
        // Pills follow the order of RANGE_OPTIONS. If rangeDays matches no option, no pill is
        // highlighted.
        InsightsUiState.RANGE_OPTIONS.forEach { days ->
            val selected = days == selectedDays
            Box(
                Modifier.weight(1f)
                    .background(if (selected) Petal.colors.accent else Petal.colors.card, petalPill)
                    .clickable { onRangeSelected(days) }
                    .padding(vertical = PetalSpace.md),
                contentAlignment = Alignment.Center,
            ) {
                // Shown as the number followed by "d", e.g. 30 becomes "30d".
                Text(
                    "${days}d",
                    style = MaterialTheme.typography.labelLarge,
                    color = if (selected) Petal.colors.onAccent else Petal.colors.inkMuted,
                )
            }
        }
    }
}

/**
 * One chart holding the selected metrics' lines on a shared 0–3 scale,
 * with the shared X-axis and metric-filter chips below.
 */
@Composable
private fun CombinedCard(
    series: List<MetricSeries>,
    selected: Set<Metric>,
    labels: List<String>,
    onMetricToggle: (Metric) -> Unit,
) {
    SectionCard("All together") {
        // Keeps the order of uiState.series, not the order of the selected set. Every line uses a
        // fixed max of 3, whatever the metric's own max is.
        val lines = series.filter { it.metric in selected }.map { metricSeries ->
            ChartLine(
                color = metricAccent(metricSeries.metric),
                values = metricSeries.values,
                max = 3,
                area = metricSeries.metric.isArea,
            )
        }
        DecoratedChart(
            lines = lines,
            yTicks = listOf(0, 1, 2, 3),
            xLabels = labels,
            gridColor = Petal.colors.inkMuted.copy(alpha = 0.2f),
            labelColor = Petal.colors.inkMuted,
            modifier = Modifier.fillMaxWidth().height(220.dp),
        )
        // Chips sit under the chart and change the same selection that filters the lines above.
        FilterChips(selected = selected, onMetricToggle = onMetricToggle)
    }
}

/** Wrapping row of toggleable metric chips — tap to add or drop a chart's line. */
@Composable
private fun FilterChips(selected: Set<Metric>, onMetricToggle: (Metric) -> Unit) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.sm),
    ) {
        // Chips come from all Metric entries, not from the series, so a chip can be on for a
        // metric that has no line.
        Metric.entries.forEach { metric ->
            val on = metric in selected
            // A selected chip uses the accent at 18% alpha as its background and the full accent
            // for its text. An unselected chip uses paper and muted ink.
            val accent = metricAccent(metric)
            Text(
                "${metric.emoji} ${metric.label}",
                modifier = Modifier.background(
                    if (on) accent.copy(alpha = 0.18f) else Petal.colors.paper,
                    petalPill,
                ).clickable { onMetricToggle(metric) }
                    .padding(horizontal = PetalSpace.md, vertical = PetalSpace.sm),
                style = MaterialTheme.typography.labelLarge,
                color = if (on) accent else Petal.colors.inkMuted,
            )
        }
    }
}

/**
 * Compact card with a sparkline and stats; tapping anywhere on it opens the zoom popup.
 */
@Composable
private fun MetricCard(series: MetricSeries, onClick: () -> Unit) {
    // The wrapping Column makes the whole SectionCard one click target.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
    SectionCard("${series.metric.emoji}  ${series.metric.label}") {
        // Draws with a fill only for metrics marked as area, matching how the larger charts draw
        // that metric.
        Sparkline(
            values = series.values,
            maxValue = series.metric.max,
            color = metricAccent(series.metric),
            fill = series.metric.isArea,
            modifier = Modifier.fillMaxWidth().height(64.dp),
        )
        StatsRow(series)
    }
    }
}

/** Average / peak / latest for one metric over the selected range. */
@Composable
private fun StatsRow(series: MetricSeries) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        // Rounded to one decimal, e.g. 1.666 becomes "1.7". The decimal separator follows the
        // device's default locale.
        Stat("Average", "%.1f".format(series.average))
        // Peak and latest are shown as their plain toString values, without any formatting.
        Stat("Peak", series.max.toString())
        Stat("Latest", series.latest.toString())
    }
}

@Composable
private fun Stat(label: String, value: String) {
    // Value above its label, centred, so the three stats line up across the row.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleMedium, color = Petal.colors.ink)
        Text(label, style = MaterialTheme.typography.labelSmall, color = Petal.colors.inkMuted)
    }
}

/**
 * Shown only after loading has finished and uiState reports no data.
 */
@Composable
private fun EmptyInsights() {
    Column(
        Modifier.fillMaxWidth().padding(vertical = PetalSpace.xxl),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("📈", style = MaterialTheme.typography.displayMedium)
        Text("No trends yet", style = MaterialTheme.typography.headlineSmall, color = Petal.colors.ink)
        Text(
            "Log a few days and your patterns will start to appear here.",
            style = MaterialTheme.typography.bodyLarge,
            color = Petal.colors.inkMuted,
            textAlign = TextAlign.Center,
        )
    }
}

/** Accent colour used for each metric's chart line and chip. */
@Composable
fun metricAccent(metric: Metric) = when (metric) {
    // The when has no else branch, so adding a Metric entry will not compile until it gets a
    // colour here.
    Metric.FLOW -> Petal.colors.menstrual
    Metric.CRAMPING -> Petal.colors.ovulation
    Metric.BLOATING -> Petal.colors.follicular
    Metric.FATIGUE -> Petal.colors.luteal
    Metric.ACNE -> Petal.colors.flowLight
}
