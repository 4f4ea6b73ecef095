/*
 * Renders the home screen from the view model's uiState: a time-of-day greeting, an optional
 * update banner, then one of three bodies. While loading it shows a blank spacer, with no cycle
 * status it shows an empty state with a log button, and otherwise it shows a scrollable ring with
 * a cycle summary plus an optional end-of-period card. Actions leave through callbacks: onGoToLog
 * and onUpdate go to the caller, and the end-check buttons go to the view model's
 * confirmPeriodOver and dismissEndCheck. Nothing is kept here, and each recomposition rereads the
 * collected state.
 */
package app.baseline.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import app.baseline.cycle.CyclePhase
import app.baseline.cycle.CycleStatus
import app.baseline.ui.components.BloomRing
import app.baseline.ui.components.UpdateBanner
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalSpace
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * The pattern gives the day without a leading zero and the short month name in the default locale,
 * so a date of 7 March prints as "7 Mar" in English.
 */
private val nextPeriodFormat = DateTimeFormatter.ofPattern("d MMM")

/**
 * The "where am I today?" home screen. A greeting, an update banner when available, the [BloomRing]
 * plus a few facts, an end-of-period check when needed, and an empty state before the first log.
 */
@Composable
fun TodayScreen(
    onGoToLog: () -> Unit,
    updateAvailable: Int?,
    onUpdate: () -> Unit,
    model: TodayViewModel = viewModel(factory = TodayViewModel.Factory),
) {
    // collectAsState with no initial value subscribes to a StateFlow, so every new emission
    // recomposes the whole screen.
    val state by model.uiState.collectAsState()
    // A local copy lets the null check in the when smart-cast status to non-null for the else
    // branch and its lambdas.
    val status = state.status

    Column(
        Modifier.fillMaxSize().padding(PetalSpace.lg),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
    ) {
        Greeting(state.name, state.avatar)

        // A "new version available" banner when an update is available.
        updateAvailable?.let { UpdateBanner(it, onUpdate) }

        when {
            // The empty weighted box fills the same space as the other branches, so the greeting
            // and banner keep their place while loading.
            state.loading -> Box(Modifier.weight(1f))
            // Branch order matters: loading is checked first, so a null status during loading
            // shows blank space rather than the empty state.
            status == null -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                EmptyToday(onGoToLog = onGoToLog)
            }
            else -> Column(
                Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
            ) {
                // The ring is square at full width because of aspectRatio(1f), and its centre
                // content is passed as the trailing lambda.
                BloomRing(
                    status,
                    state.cycleLength,
                    Modifier.fillMaxWidth().aspectRatio(1f).padding(PetalSpace.md),
                ) { RingCentre(status, state.showNextPeriodDuringPeriod) }

                // Asks whether the period has ended once the flow seems to have stopped.
                if (status.needsEndCheck) {
                    // Confirming passes the periodEnd of the status read in this composition, so
                    // the view model gets the end date that was on screen.
                    PeriodEndCheck(
                        onConfirm = { model.confirmPeriodOver(status.periodEnd) },
                        onDismiss = { model.dismissEndCheck() },
                    )
                }
            }
        }
    }
}

@Composable
private fun RingCentre(status: CycleStatus, showNextPeriodDuringPeriod: Boolean) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(status.phase.emoji, style = MaterialTheme.typography.displaySmall)
        Text(status.phase.label, color = Petal.colors.ink, style = MaterialTheme.typography.headlineSmall)
        Text("Day ${status.cycleDay}", color = Petal.colors.inkMuted, style = MaterialTheme.typography.titleMedium)
        // The next-period hint shows outside the period, and during it only when the setting is on.
        if (showNextPeriodDuringPeriod || status.phase != CyclePhase.MENSTRUAL) {
            Text(
                "Next period ~ ${status.nextPeriod.format(nextPeriodFormat)}",
                color = Petal.colors.inkMuted,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = PetalSpace.xs),
            )
        }
    }
}

@Composable
private fun Greeting(name: String, avatar: String) {
    // The hour is read only when this composable runs, so the salutation changes only on
    // recomposition, not when the clock crosses a boundary.
    val hour = LocalTime.now().hour
    // Hours 5–11 give morning and 12–17 give afternoon, while 18–23 and 0–4 fall to evening, so 4
    // a.m. greets "Good evening".
    val salutation = when (hour) {
        in 5..11 -> "Good morning"
        in 12..17 -> "Good afternoon"
        else -> "Good evening"
    }
    // A blank name gives just "Good morning"; otherwise a comma and the name are appended, as in
    // "Good morning, <name>".
    val who = if (name.isBlank()) "" else ", $name"
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(PetalSpace.md)) {
        Text(avatar, style = MaterialTheme.typography.displaySmall)
        Text("$salutation$who", color = Petal.colors.ink, style = MaterialTheme.typography.headlineMedium)
    }
}

@Composable
private fun PeriodEndCheck(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = Petal.colors.menstrualBg,
            contentColor = Petal.colors.ink,
        ),
    ) {
        Column(Modifier.padding(PetalSpace.lg), verticalArrangement = Arrangement.spacedBy(PetalSpace.md)) {
            Text("☁️ It looks like your flow has stopped!", style = MaterialTheme.typography.titleMedium)
            Text(
                "Was that the end of your period, or just a break?",
                color = Petal.colors.inkMuted,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Top alignment keeps both buttons level at the top even if one label wraps to two
            // lines.
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(PetalSpace.md)) {
                Button(onClick = onConfirm) { Text("Yes, it's over") }
                OutlinedButton(onClick = onDismiss) { Text("No, keep going") }
            }
        }
    }
}

@Composable
private fun EmptyToday(onGoToLog: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(bottom = PetalSpace.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PetalSpace.md),
    ) {
        Text("🌱", style = MaterialTheme.typography.displayMedium)
        Text("Let's begin your bloom", color = Petal.colors.ink, style = MaterialTheme.typography.headlineSmall)
        Text(
            "Log your first day and Bloom will start to understand your cycle.",
            color = Petal.colors.inkMuted,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = PetalSpace.lg),
        )
        // The only way forward from the empty state is this button, which hands control to the
        // caller's onGoToLog.
        Button(onClick = onGoToLog, modifier = Modifier.padding(top = PetalSpace.sm)) { Text("Log today") }
    }
}
