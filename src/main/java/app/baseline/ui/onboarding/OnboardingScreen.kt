/*
 * Runs a four-step onboarding wizard that collects a name, an emoji avatar, a theme key and a
 * typical cycle length, then hands them to saveOnboarding and calls onDone. OnboardingScreen owns
 * all the wizard state and the step index, and each step composable gets only the current value
 * and a callback that writes back into that state. A theme pick is saved at once through
 * saveTheme, and it also tints the screen background as soon as it is chosen. The bottom row moves
 * the step index back and forth, and Next stays disabled on the first step until the name contains
 * non-blank text.
 */
package app.baseline.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.baseline.data.ServiceLocator
import app.baseline.data.settings.Settings
import app.baseline.ui.theme.AUTO_THEME_KEY
import app.baseline.ui.theme.BLOOM_THEMES
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalSpace
import app.baseline.ui.theme.resolveTheme
import java.time.LocalTime
import kotlinx.coroutines.launch

/**
 * Must match the branches of the step `when` below (0, 1, 2 and else); it sets the number of dots
 * and the step at which the main button finishes instead of advancing.
 */
private const val STEP_COUNT = 4
/**
 * The first entry is the avatar used before the user picks one, and the name step shows it.
 */
private val AVATARS = listOf("🌸", "🌺", "🦋", "🌙", "🐱", "🐰", "🌈", "💜", "🍓", "🧸", "🦄", "🌻", "🍑", "✨", "🐣", "🎀")

@Composable
fun OnboardingScreen(onDone: () -> Unit) {
    val settings = ServiceLocator.settingsStore
    // Both saves run in coroutines launched from this scope instead of inside the click handlers
    // themselves.
    val scope = rememberCoroutineScope()
    // Zero-based. Back only decrements above 0 and Next only increments below STEP_COUNT - 1, so
    // the value stays within 0..3.
    var step by remember { mutableIntStateOf(0) }
    // Held as state objects so the finish handler can hand them to saveOnboarding.
    val nameState = remember { mutableStateOf("") }
    val avatarState = remember { mutableStateOf(AVATARS[0]) }
    val themeState = remember { mutableStateOf(Settings.DEFAULT_THEME) }
    val avgCycleState = remember { mutableIntStateOf(Settings.DEFAULT_CYCLE_LENGTH) }
    var name by nameState
    var avatar by avatarState
    var theme by themeState
    var avgCycle by avgCycleState

    // The hour is read again on every recomposition and passed to resolveTheme together with the
    // theme key. The seed that comes back drives the background tint.
    val hour = LocalTime.now().hour
    val seed = resolveTheme(theme, hour).seed
    // 0.18f lands 18% of the way from the paper colour to the seed, so the screen stays mostly
    // paper with a light wash of the theme colour.
    val tintedPaper = lerp(Petal.colors.paper, seed, 0.18f)

    Column(
        Modifier
            .fillMaxSize()
            .background(tintedPaper)
            .padding(PetalSpace.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Progress dots
        ProgressDots(step, STEP_COUNT, Modifier.padding(top = PetalSpace.lg))

        // weight(1f) gives this area all the height between the dots and the bottom row, which
        // keeps the row pinned to the bottom. verticalScroll lets tall content such as the avatar
        // grid scroll.
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The else branch handles step 3, the last step.
            when (step) {
                // The avatar is passed in so the welcome text shows AVATARS[0] on first visit, and
                // the chosen avatar after the user comes Back from step 1.
                0 -> NameStep(avatar, name) { name = it }
                1 -> AvatarStep(avatar) { avatar = it }
                2 -> ThemeStep(theme) {
                    theme = it
                    // Saved here as well as in saveOnboarding at the end.
                    scope.launch { saveTheme(settings, it) }
                }
                else -> CycleStep(avgCycle) { avgCycle = it }
            }
        }

        // Navigation
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            // The first step has no Back button.
            if (step > 0) {
                TextButton(onClick = { step-- }) {
                    Icon(Icons.Filled.ArrowBack, null)
                    Text(" Back")
                }
            } else {
                // Keeps SpaceBetween pushing the main button to the right edge when Back is
                // missing.
                Box(Modifier.size(1.dp))
            }
            // Enabled on step 0 only when the name is non-blank, so a whitespace-only name such as
            // "  " keeps it disabled. On steps 1 to 3 it is always enabled. On step 3 it shows the
            // finishing label and saves instead of advancing.
            Button(
                onClick = {
                    if (step < STEP_COUNT - 1) step++
                    else {
                        // saveOnboarding receives the state holders rather than plain values.
                        // onDone runs straight after the launch in the same click and does not
                        // wait for the coroutine.
                        scope.launch { saveOnboarding(settings, nameState, avatarState, themeState, avgCycleState) }
                        onDone()
                    }
                },
                enabled = name.isNotBlank() || step != 0,
            ) { Text(if (step < STEP_COUNT - 1) "Next" else "Get started ✨") }
        }
    }
}

@Composable
private fun ProgressDots(current: Int, count: Int, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm)) {
        // Example with current = 2 and count = 4: dots 0 and 1 are 8dp in the accent colour, dot 2
        // is 12dp in the accent colour, and dot 3 is 8dp in lutealBg.
        repeat(count) { i ->
            Box(
                Modifier
                    .size(if (i == current) 12.dp else 8.dp)
                    .background(
                        if (i <= current) Petal.colors.accent else Petal.colors.lutealBg,
                        CircleShape,
                    )
            )
        }
    }
}

@Composable
private fun StepHeading(title: String, subtitle: String) {
    // Both Texts are emitted with no container of their own, so they stack inside the caller's
    // Column.
    Text(title, style = MaterialTheme.typography.headlineMedium, color = Petal.colors.ink,
        textAlign = TextAlign.Center)
    Text(subtitle, style = MaterialTheme.typography.bodyLarge,
        color = Petal.colors.inkMuted, textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = PetalSpace.sm, bottom = PetalSpace.xl))
}

@Composable
private fun NameStep(avatar: String, name: String, onNameChange: (String) -> Unit) {
    Text(avatar, style = MaterialTheme.typography.displayLarge)
    Text("Welcome to Bloom", style = MaterialTheme.typography.displaySmall,
        color = Petal.colors.ink, modifier = Modifier.padding(top = PetalSpace.md))
    Text("A gentle, private space for your cycle. What should I call you?",
        style = MaterialTheme.typography.bodyLarge, color = Petal.colors.inkMuted,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = PetalSpace.sm, bottom = PetalSpace.xl))
    OutlinedTextField(name, onNameChange, label = { Text("Your name") },
        singleLine = true, modifier = Modifier.fillMaxWidth())
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AvatarStep(selected: String, onPick: (String) -> Unit) {
    StepHeading("Pick your avatar", "A little face for your Bloom.")
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.md, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.md),
    ) {
        // Highlighting compares each emoji string with selected. A click calls onPick, which
        // writes to avatarState, and the recomposition then moves the highlight.
        AVATARS.forEach { a ->
            Box(
                Modifier.size(64.dp).clip(CircleShape)
                    .background(
                        if (a == selected) Petal.colors.accentContainer else Petal.colors.card,
                    )
                    .clickable { onPick(a) },
                contentAlignment = Alignment.Center,
            ) { Text(a, style = MaterialTheme.typography.headlineLarge) }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ThemeStep(selected: String, onPick: (String) -> Unit) {
    StepHeading("Choose a theme", "Tint your Bloom however feels like you.")
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.lg, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
    ) {
        // Auto is the only multi-colour swatch. It is marked selected when the stored key equals
        // AUTO_THEME_KEY.
        Swatch("Auto", selected == AUTO_THEME_KEY,
            Brush.linearGradient(listOf(Color(0xFFF9B4C2), Color(0xFF8EC5E8), Color(0xFF9B8EC6)))) {
            onPick(AUTO_THEME_KEY)
        }
        BLOOM_THEMES.forEach { t ->
            Swatch(t.label, t.key == selected, Brush.linearGradient(listOf(t.seed, t.seed))) {
                onPick(t.key)
            }
        }
    }
}

@Composable
private fun Swatch(label: String, selected: Boolean, brush: Brush, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // clip comes before background and clickable, so both the fill and the touch ripple are
        // circular. The border is added only for the selected swatch.
        Box(
            Modifier.size(56.dp).clip(CircleShape).background(brush)
                .then(if (selected) Modifier.border(3.dp, Petal.colors.ink, CircleShape) else Modifier)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The white check sits on top of the swatch fill to mark the selection.
            if (selected) Icon(Icons.Outlined.Check, null, tint = Color.White)
        }
        Text(label, style = MaterialTheme.typography.labelMedium, color = Petal.colors.inkMuted)
    }
}

@Composable
private fun CycleStep(days: Int, onChange: (Int) -> Unit) {
    StepHeading("Your typical cycle",
        "Roughly how many days from one period to the next? You can change this any time.")
    Row(
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decrements only while above MIN_CYCLE_LENGTH. For example, MIN + 1 drops to MIN, and the
        // next press does nothing.
        IconButton(onClick = { if (days > Settings.MIN_CYCLE_LENGTH) onChange(days - 1) }) {
            Icon(Icons.Filled.Remove, contentDescription = "Fewer days", tint = Petal.colors.ink)
        }
        Text("$days", style = MaterialTheme.typography.displayMedium, color = Petal.colors.ink)
        // Increments only while below MAX_CYCLE_LENGTH, the mirror of the lower bound. The
        // starting DEFAULT_CYCLE_LENGTH is not checked against either bound here.
        IconButton(onClick = { if (days < Settings.MAX_CYCLE_LENGTH) onChange(days + 1) }) {
            Icon(Icons.Filled.Add, contentDescription = "More days", tint = Petal.colors.ink)
        }
    }
    Text("days", style = MaterialTheme.typography.bodyLarge, color = Petal.colors.inkMuted)
}
