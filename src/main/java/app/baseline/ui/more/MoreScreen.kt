/*
 * Builds the settings screen as a Compose UI and switches between it and two full-screen
 * sub-pages, the guide and the backup page, using one saved string. The main page reads a settings
 * state from MoreViewModel and sends every change straight back through the model's setters, so
 * what it shows always follows the model's latest emission. Import, export and clipboard copy go
 * through activity-result launchers and coroutines, and they report back through one shared
 * snackbar. The two destructive actions only set a pending ConfirmAction. A dialog drawn after the
 * Scaffold then asks for confirmation before calling the model.
 */
package app.baseline.ui.more

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.baseline.data.settings.Settings
import app.baseline.ui.AppLock
import app.baseline.ui.log.SectionCard
import app.baseline.ui.rememberPreviewBuzz
import app.baseline.ui.theme.AUTO_THEME_KEY
import app.baseline.ui.theme.BLOOM_THEMES
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalRadii
import app.baseline.ui.theme.PetalSpace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Settings screen: name, avatar and theme, cycle preferences, haptics, app lock,
 * data import / export, a how-to guide and the destructive data controls, which ask
 * for confirmation first.
 */
@Composable
fun MoreScreen(model: MoreViewModel = viewModel(factory = MoreViewModel.Factory)) {
    // The sub-page is kept with rememberSaveable, so an open guide or backup page is restored
    // after the activity is recreated. It holds one of three plain string keys, and any value
    // other than "guide" or "backup" shows the main page.
    var screen by rememberSaveable { mutableStateOf("main") }
    // Each sub-page replaces the whole screen rather than stacking on top of it, and its onBack
    // sets the key back to "main". Only the main page receives the view model.
    when (screen) {
        "guide" -> GuideScreen(onBack = { screen = "main" })
        "backup" -> BackupScreen(onBack = { screen = "main" })
        else -> MoreMain(model, onGuide = { screen = "guide" }, onBackup = { screen = "backup" })
    }
}

@Composable
private fun MoreMain(model: MoreViewModel, onGuide: () -> Unit, onBackup: () -> Unit) {
    // collectAsState recomposes the page on each new settings value, so every control below reads
    // fresh values without holding its own copy.
    val settings by model.settings.collectAsState()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val haptics = rememberPreviewBuzz()

    // The MIME filter for this picker is the argument given at launch, in the "Your data" section.
    // A null uri means the user backed out, so nothing runs. The same scope and snackbar go to
    // importBackup so it can report its result.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { importBackup(context, uri, model, scope, snackbar) }
    }
    // For CreateDocument, the launch argument is the suggested file name and the contract's type
    // is the document type. As with import, a cancelled picker returns null and is ignored.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri: Uri? ->
        if (uri != null) scope.launch { saveExportedData(model, context, uri, scope, snackbar) }
    }

    // Holds the destructive action waiting for confirmation. When it is non-null, the dialog at
    // the end of this function shows, and both confirm and dismiss set it back to null.
    var confirmDialog by remember { mutableStateOf<ConfirmAction?>(null) }

    // The Scaffold's insets are applied before the scroll, so content scrolls inside them, and the
    // page padding comes after the scroll so it scrolls along with the content.
    Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(PetalSpace.lg),
            verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
        ) {
            Text("Settings", style = MaterialTheme.typography.headlineMedium, color = Petal.colors.ink)

            SectionCard("You") {
                // Every keystroke goes to the model. The field shows what was typed once the user
                // edits it: the stored value comes back trimmed and late, which would drop spaces
                // and move the cursor.
                var typedName by remember { mutableStateOf<String?>(null) }
                // Until the first edit, typedName is null and the field shows the stored name.
                // From then on, the field shows only what was typed in this composition.
                OutlinedTextField(
                    value = typedName ?: settings.name,
                    onValueChange = { typedName = it; model.setName(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Name") },
                    singleLine = true,
                )
                Text("Avatar", style = MaterialTheme.typography.bodyMedium, color = Petal.colors.inkMuted)
                // Passing the model's setter as a reference means a tap stores the emoji, and the
                // highlight moves only once the new settings value comes back.
                AvatarGrid(settings.avatar, model::setAvatar)
            }

            SectionCard("Your cycle") {
                // The bounds come from Settings, and Stepper ignores taps past them, so the model
                // only ever receives values within MIN_CYCLE_LENGTH to MAX_CYCLE_LENGTH from this
                // control.
                Stepper(
                    label = "Typical cycle length",
                    value = settings.cycleLength,
                    unit = "days",
                    min = Settings.MIN_CYCLE_LENGTH,
                    max = Settings.MAX_CYCLE_LENGTH,
                    onChange = model::setCycleLength,
                )
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Show next period during your period",
                            style = MaterialTheme.typography.bodyLarge,
                            color = Petal.colors.ink,
                        )
                        Text(
                            "Off keeps the estimate hidden while you're bleeding. It's always still worked out in the background.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = Petal.colors.inkMuted,
                        )
                    }
                    Switch(
                        checked = settings.showNextPeriodDuringPeriod,
                        onCheckedChange = model::setShowNextPeriodDuringPeriod,
                    )
                }
            }

            SectionCard("Theme") {
                ThemeGrid(settings.theme, model::setTheme)
            }

            SectionCard("Haptics") {
                // selectedIndex is the stored haptic level, used as a position in HAPTIC_LABELS,
                // and an index outside 0..3 highlights no segment. After storing the choice,
                // haptics(index) plays a preview at the chosen level, so the user feels it
                // straight away.
                SegmentedChoice(
                    options = HAPTIC_LABELS,
                    selectedIndex = settings.haptic,
                    onSelect = { index ->
                        model.setHaptic(index)
                        haptics(index)
                    },
                )
            }

            SectionCard("App lock") {
                // The device check runs once, when this section first composes, and its result is
                // kept across recompositions.
                val canLock = remember { AppLock.canAuthenticate(context) }
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Lock Bloom", style = MaterialTheme.typography.bodyLarge, color = Petal.colors.ink)
                        Text(
                            "Ask for your fingerprint, face or screen lock to open.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = Petal.colors.inkMuted,
                        )
                    }
                    // The switch shows on only when the stored flag is set and the device can
                    // authenticate. With no screen lock, it shows off and is disabled, even if
                    // lockEnabled is stored as true.
                    Switch(
                        checked = settings.lockEnabled && canLock,
                        onCheckedChange = model::setLockEnabled,
                        enabled = canLock,
                    )
                }
                if (!canLock) {
                    Text(
                        "Add a screen lock in your phone's settings to use this.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Petal.colors.inkMuted,
                    )
                }
            }

            SectionCard("Your data") {
                // The string passed here is the MIME type that filters the picker launched by
                // importLauncher.
                ActionRow(
                    title = "Import from old Bloom",
                    subtitle = "Load a JSON export into Bloom",
                ) { importLauncher.launch("application/json") }
                // The string passed here is the suggested file name for the new document, not a
                // type.
                ActionRow(
                    title = "Export your data",
                    subtitle = "Save all your logs as a JSON file",
                ) { exportLauncher.launch("bloom-export.json") }
                ActionRow(title = "Copy data to clipboard", subtitle = "For a quick backup") {
                    // The copy runs in a coroutine, and the scope and snackbar are passed on so
                    // copyExportToClipboard can show its own message.
                    scope.launch { copyExportToClipboard(clipboard, model, scope, snackbar) }
                }
                // onBackup changes the saved screen key, which swaps the whole screen for
                // BackupScreen.
                ActionRow(
                    title = "Backup & restore",
                    subtitle = "Encrypted cloud backup you can restore later",
                    onClick = onBackup,
                )
                // Tapping does not clear anything yet. It only stores ClearTracking as the pending
                // action, and the confirmation dialog carries it out.
                ActionRow(
                    title = "Clear tracking data",
                    subtitle = "Remove all logged days",
                    destructive = true,
                ) { confirmDialog = ConfirmAction.ClearTracking }
                // As with clearing, this only stores FactoryReset as the pending action for the
                // confirmation dialog.
                ActionRow(
                    title = "Factory reset",
                    subtitle = "Erase everything and start fresh",
                    destructive = true,
                ) { confirmDialog = ConfirmAction.FactoryReset }
            }

            SectionCard("Your privacy") {
                Text(
                    "Bloom keeps all your data on this device. There are no ads, no trackers and " +
                        "nothing is ever sent anywhere — what you log is just for you.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Petal.colors.inkMuted,
                )
                Text(
                    "You can copy or export your data any time from the section above.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Petal.colors.inkMuted,
                )
            }

            SectionCard("Help") {
                // onGuide sets the screen key to "guide", which replaces this page with
                // GuideScreen.
                ActionRow(title = "How to use Bloom", subtitle = "A gentle tour of every feature", onClick = onGuide)
            }

            SectionCard("About") {
                Text("Bloom", style = MaterialTheme.typography.bodyLarge, color = Petal.colors.ink)
                Text(
                    "Period & cycle tracking, on your device.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Petal.colors.inkMuted,
                )
            }
        }
    }

    // The dialog is composed after the Scaffold, so it sits above the page. Its title, message and
    // button label come from the pending action.
    confirmDialog?.let { action ->
        ConfirmDialog(
            title = action.title,
            message = action.message,
            confirmLabel = action.confirmLabel,
            onConfirm = {
                when (action) {
                    // The model call is not awaited here: the snackbar is launched right after it,
                    // and the dialog closes in the same click.
                    ConfirmAction.ClearTracking -> {
                        model.clearTracking()
                        moreMainToast(scope, snackbar, "Tracking data cleared")
                    }
                    ConfirmAction.FactoryReset -> {
                        model.factoryReset()
                        moreMainToast(scope, snackbar, "Bloom has been reset")
                    }
                }
                confirmDialog = null
            },
            onDismiss = { confirmDialog = null },
        )
    }
}

/**
 * Launching showSnackbar in the given scope lets click handlers return at once, because
 * showSnackbar suspends until the message is dismissed. The function returns the launched Job, and
 * being internal lets other files in the module use it.
 */
internal fun moreMainToast(scope: CoroutineScope, snackbar: SnackbarHostState, message: String) =
    scope.launch { snackbar.showSnackbar(message) }

/** Colour swatches for every theme plus "Auto". */
@Composable
private fun ThemeGrid(selected: String, onSelect: (String) -> Unit) {
    // FlowRow wraps swatches onto new lines, so any number of themes fits the card width.
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.md),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.md),
    ) {
        // The Auto swatch uses a fixed three-colour gradient and is selected only when the stored
        // key equals AUTO_THEME_KEY.
        ThemeSwatch(
            label = "Auto",
            brush = Brush.linearGradient(listOf(Color(0xFFF9B4C2), Color(0xFF8EC5E8), Color(0xFF9B8EC6))),
            isSelected = selected == AUTO_THEME_KEY,
        ) { onSelect(AUTO_THEME_KEY) }
        // A gradient with the same seed colour at both stops gives a flat fill while keeping the
        // Brush parameter shared with the Auto swatch. Selection compares the stored key with each
        // theme's key.
        BLOOM_THEMES.forEach { theme ->
            ThemeSwatch(
                label = theme.label,
                brush = Brush.linearGradient(listOf(theme.seed, theme.seed)),
                isSelected = theme.key == selected,
            ) { onSelect(theme.key) }
        }
    }
}

@Composable
private fun ThemeSwatch(label: String, brush: Brush, isSelected: Boolean, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Clipping comes before the background and click, so both the fill and the touch ripple
        // stay inside the circle. The selection border is only added when this swatch is selected.
        Box(
            Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(brush)
                .then(
                    if (isSelected) Modifier.border(3.dp, Petal.colors.ink, CircleShape) else Modifier
                )
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The check icon has no content description, so the selected state is only shown
            // visually.
            if (isSelected) Icon(Icons.Outlined.Check, contentDescription = null, tint = Color.White)
        }
        Text(label, style = MaterialTheme.typography.labelMedium, color = Petal.colors.inkMuted)
    }
}

/**
 * Selection compares the stored string with each emoji, so a stored avatar that is not in this
 * list highlights none of them.
 */
private val AVATARS = listOf("🌸", "🌺", "🦋", "🌙", "🐱", "🐰", "🌈", "💜", "🍓", "🧸", "🦄", "🌻", "🍑", "✨", "🐣", "🎀")
/**
 * The position of each label is the haptic level stored in settings and passed to the preview,
 * from 0 for Off to 3 for Strong.
 */
private val HAPTIC_LABELS = listOf("Off", "Light", "Medium", "Strong")

@Composable
private fun AvatarGrid(selected: String, onSelect: (String) -> Unit) {
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.sm),
    ) {
        // Each emoji is its own circular tile, and a tap reports the emoji string itself, not its
        // index.
        AVATARS.forEach { emoji ->
            val isSelected = emoji == selected
            Box(
                Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) Petal.colors.menstrualBg else Petal.colors.paper)
                    .clickable { onSelect(emoji) },
                contentAlignment = Alignment.Center,
            ) {
                Text(emoji, style = MaterialTheme.typography.titleLarge)
            }
        }
    }
}

@Composable
private fun Stepper(label: String, value: Int, unit: String, min: Int, max: Int, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, color = Petal.colors.ink)
        // The guard compares with the current value before calling onChange. With value 28, a tap
        // sends 27, unless 28 is already min, in which case nothing is sent.
        IconButton(onClick = { if (value > min) onChange(value - 1) }) {
            Icon(Icons.Filled.Remove, contentDescription = "Fewer days", tint = Petal.colors.ink)
        }
        Text(
            "$value $unit",
            style = MaterialTheme.typography.titleMedium,
            color = Petal.colors.ink,
        )
        // This mirrors the decrement, so value + 1 is only sent while value is below max.
        IconButton(onClick = { if (value < max) onChange(value + 1) }) {
            Icon(Icons.Filled.Add, contentDescription = "More days", tint = Petal.colors.ink)
        }
    }
}

@Composable
private fun SegmentedChoice(options: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        verticalAlignment = Alignment.Top,
    ) {
        options.forEachIndexed { index, label ->
            val isSelected = index == selectedIndex
            // weight(1f) gives every option an equal share of the row's width. Clipping before the
            // background and click keeps both the fill and the ripple inside the rounded corners.
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(PetalRadii.sm))
                    .background(if (isSelected) Petal.colors.accent else Petal.colors.paper)
                    .clickable { onSelect(index) }
                    .padding(vertical = PetalSpace.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    style = MaterialTheme.typography.labelLarge,
                    color = if (isSelected) Petal.colors.onAccent else Petal.colors.inkMuted,
                )
            }
        }
    }
}

@Composable
private fun ActionRow(title: String, subtitle: String, destructive: Boolean = false, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = PetalSpace.sm),
    ) {
        Text(
            title,
            style = MaterialTheme.typography.bodyLarge,
            color = if (destructive) Petal.colors.menstrual else Petal.colors.ink,
            fontWeight = FontWeight.Bold,
        )
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = Petal.colors.inkMuted)
    }
}

@Composable
private fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onDismiss, the same as Cancel, so only the
    // confirm button runs onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(title, style = MaterialTheme.typography.titleMedium) },
        text = { Text(message, style = MaterialTheme.typography.bodyMedium) },
    )
}
