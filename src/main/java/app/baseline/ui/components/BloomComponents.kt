/*
 * Small Compose building blocks for the app's screens, tinted from the theme colours on
 * Petal.colors. phasePalette turns a CyclePhase into an accent and container colour pair, and
 * PhaseRibbon uses that pair to draw a gradient card showing the phase, the cycle day and the next
 * period date. StubScreen centres a placeholder message, and UpdateBanner shows a version number
 * with a button that hands the tap to its caller. None of these composables hold state; each reads
 * its values from the arguments it is given.
 */
package app.baseline.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import app.baseline.cycle.CyclePhase
import app.baseline.cycle.CycleStatus
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalRadii
import app.baseline.ui.theme.PetalSpace
import java.time.format.DateTimeFormatter

/** A phase's accent colour and the container colour behind it. */
data class PhasePalette(val accent: Color, val container: Color)

/** Foreground/background pair for a phase, resolved from the active theme. */
@Composable
fun phasePalette(phase: CyclePhase): PhasePalette {
    /**
     * The when is used as an expression, so it must cover every CyclePhase; adding a phase will
     * not compile until it gets a branch here.
     */
    val c = Petal.colors
    return when (phase) {
        CyclePhase.MENSTRUAL -> PhasePalette(c.menstrual, c.menstrualBg)
        CyclePhase.FOLLICULAR -> PhasePalette(c.follicular, c.follicularBg)
        CyclePhase.OVULATION -> PhasePalette(c.ovulation, c.ovulationBg)
        CyclePhase.LUTEAL -> PhasePalette(c.luteal, c.lutealBg)
    }
}

/** Gentle "where you are" card. */
@Composable
fun PhaseRibbon(status: CycleStatus, modifier: Modifier = Modifier) {
    val palette = phasePalette(status.phase)
    // The background comes before the padding, so the gradient fills the whole card, padding
    // included. The gradient runs from the container colour to the accent at 28% alpha, so the
    // accent stays faint behind the text.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    listOf(palette.container, palette.accent.copy(alpha = 0.28f)),
                ),
                shape = RoundedCornerShape(PetalRadii.xl),
            )
            .padding(PetalSpace.xl),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(PetalSpace.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(status.phase.emoji, style = MaterialTheme.typography.displaySmall)
            Column {
                Text(
                    status.phase.label,
                    style = MaterialTheme.typography.headlineSmall,
                    color = Petal.colors.ink,
                )
                // cycleDay is printed exactly as CycleStatus supplies it; no bounds or formatting
                // are applied here.
                Text(
                    "Day ${status.cycleDay} of your cycle",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Petal.colors.inkMuted,
                )
                // The date is formatted with NextPeriodFormat, so a period due on 5 March shows as
                // "Next period around 5 Mar", with no year.
                Text(
                    "Next period around ${status.nextPeriod.format(NextPeriodFormat)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Petal.colors.inkMuted,
                )
            }
        }
    }
}

/** A calm placeholder screen. */
@Composable
fun StubScreen(emoji: String, title: String, message: String) {
    // fillMaxSize together with the centred arrangement and alignment places the whole group in
    // the middle of the screen. The outer padding keeps long text clear of the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(PetalSpace.xl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(emoji, style = MaterialTheme.typography.displayMedium)
        // The top padding only spaces the title below the emoji; the message below it uses a
        // smaller gap.
        Text(
            title,
            style = MaterialTheme.typography.headlineSmall,
            color = Petal.colors.ink,
            modifier = Modifier.padding(top = PetalSpace.md),
        )
        Text(
            message,
            style = MaterialTheme.typography.bodyLarge,
            color = Petal.colors.inkMuted,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = PetalSpace.sm),
        )
    }
}

/** The "update available" card. */
@Composable
fun UpdateBanner(version: Int, onUpdate: () -> Unit, modifier: Modifier = Modifier) {
    // The container always uses the follicular background colour, whatever phase the user is in.
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = Petal.colors.follicularBg,
            contentColor = Petal.colors.ink,
        ),
    ) {
        Column(
            modifier = Modifier.padding(PetalSpace.lg),
            verticalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        ) {
            Text("An update is ready 🌷", style = MaterialTheme.typography.titleMedium)
            Text("Version $version is available to install.", style = MaterialTheme.typography.bodyMedium)
            // Each tap only calls onUpdate; any download or install has to happen in the caller.
            Button(onClick = onUpdate) { Text("Update Petal") }
        }
    }
}

/**
 * The formatter is built once and shared by every PhaseRibbon; DateTimeFormatter is immutable.
 * ofPattern takes the default locale at the moment it is created, so month names follow that
 * locale.
 */
private val NextPeriodFormat = DateTimeFormatter.ofPattern("d MMM")
