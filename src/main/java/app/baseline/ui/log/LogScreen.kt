/*
 * Renders one daily log screen from the view model's state flow: a fixed horizontal day strip
 * picks the date, and below it scrolling cards set flow, a rating per symptom and per mood slot,
 * and toggle medication and supplement chips. Each edit calls a model method straight away. The
 * screen redraws from the next collected state and never keeps its own copy of the log. A locked
 * day turns off every input and shows a banner whose tap calls unlock. Toasts from the model are
 * held in local state, cleared after a fixed delay, and shown as a pill that fades in and out over
 * the bottom of the content.
 */
package app.baseline.ui.log

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.baseline.data.local.CatalogItem
import app.baseline.data.local.FlowLevel
import app.baseline.data.local.RemedyKind
import app.baseline.ui.rememberBuzz
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalRadii
import app.baseline.ui.theme.PetalSpace
import app.baseline.ui.theme.petalPill
import kotlinx.coroutines.delay
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.abs

/**
 * Full month name then four-digit year, for the strip header. No locale is passed, so the JVM
 * default locale names the month.
 */
private val monthYearFormat = DateTimeFormatter.ofPattern("MMMM yyyy")
/**
 * Short weekday, unpadded day of month and short month name, used only by the "Viewing:" line
 * shown when the selected day is not today.
 */
private val viewingFormat = DateTimeFormatter.ofPattern("EEE d MMM")

/**
 * One-page daily tracker: day strip on top, then flow, symptoms, mood and remedies in
 * scrollable cards below.
 */
@Composable
fun LogScreen(model: LogViewModel = viewModel(factory = LogViewModel.Factory)) {
    // Every field read below comes from this snapshot. Any new uiState value recomposes the
    // screen, so edits appear only after the model emits.
    val state by model.uiState.collectAsState()
    // The returned buzz is called before flow, symptom, mood, toggle and copy edits. It is not
    // called before adding or removing a catalog item.
    val buzz = rememberBuzz()

    // "Saved" feedback — listen for the ViewModel's toasts and show a brief local pill.
    var toast by remember { mutableStateOf<LogToast?>(null) }
    // Keyed on Unit, so one collector runs for as long as the screen stays in composition. Each
    // emission replaces any toast still showing, which changes the key of the effect below and
    // restarts its timer.
    LaunchedEffect(Unit) { model.toasts.collect { toast = it } }
    // Keyed on the toast value, so a new toast cancels the pending delay and starts a fresh 1400
    // ms countdown. Setting it to null restarts the effect once more, and the null check makes
    // that run do nothing.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(1400)
            toast = null
        }
    }

    // Box lets the pill overlay the bottom of the screen instead of being laid out after the
    // cards.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            // Fixed (non-scrolling) day strip.
            DayStrip(state.today, state.selectedDate, state.datesWithData, model::selectDate)

            // Only this inner column scrolls; the day strip above keeps its place while the cards
            // move.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(PetalSpace.lg),
                verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
            ) {
                // The banner is the only unlock path on this screen. It stays until a later state
                // reports the day unlocked.
                if (state.locked) {
                    LockBanner(onUnlock = model::unlock)
                }

                // Every control below is passed this flag, so on a locked day taps, long-presses
                // and the Add and copy buttons are ignored.
                val editable = !state.locked

                SectionCard(title = "Flow") {
                    // A null flow level highlights no well. Tapping the already selected well
                    // sends the same level again, since there is no deselect here.
                    FlowSelector(
                        level = state.log.flow,
                        enabled = editable,
                        onSelect = {
                            buzz()
                            model.setFlow(it)
                        },
                    )
                }

                SectionCard(title = "Symptoms") {
                    Text("How much are they bothering you?", color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium)
                    // Rows follow the declared order of Symptom entries. Each one reads its
                    // current value from the log through valueOf and writes back through
                    // setSymptom with whatever the slider passes to onSelect.
                    for (symptom in Symptom.entries) {
                        Column(verticalArrangement = Arrangement.spacedBy(PetalSpace.sm)) {
                            Text("${symptom.emoji}  ${symptom.label}", color = Petal.colors.ink, style = MaterialTheme.typography.titleMedium)
                            HorizontalEmojiSlider(
                                index = symptom.valueOf(state.log),
                                faces = SYMPTOM_FACES,
                                enabled = editable,
                                onSelect = {
                                    buzz()
                                    model.setSymptom(symptom, it)
                                },
                            )
                        }
                    }
                }

                SectionCard(title = "Mood") {
                    Text("How are you feeling throughout the day?", color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                        // Mood slots sit side by side, evenly spaced, each with its own vertical
                        // slider that reads and writes one slot of the log.
                        for (slot in MoodSlot.entries) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(PetalSpace.sm),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(slot.emoji, style = MaterialTheme.typography.headlineSmall)
                                VerticalEmojiSlider(
                                    index = slot.valueOf(state.log),
                                    faces = MOOD_FACES,
                                    enabled = editable,
                                    onSelect = {
                                        buzz()
                                        model.setMood(slot, it)
                                    },
                                )
                            }
                        }
                    }
                }

                // The two remedy sections differ only in kind, colour, catalog list and logged
                // list. The copy button appears only when the model holds entries from yesterday
                // for that kind, and removal passes the CatalogItem to removeRemedy without a
                // kind.
                RemedySection(
                    title = "Medications 💊",
                    color = Petal.colors.med,
                    items = state.meds,
                    logged = state.log.medications,
                    enabled = editable,
                    hasYesterday = state.yesterdayMeds.isNotEmpty(),
                    onToggle = { buzz(); model.toggleRemedy(RemedyKind.MED, it) },
                    onAdd = { model.addRemedy(RemedyKind.MED, it) },
                    onCopy = { buzz(); model.copyYesterday(RemedyKind.MED) },
                    onRemove = model::removeRemedy,
                )
                RemedySection(
                    title = "Supplements 🌿",
                    color = Petal.colors.supp,
                    items = state.supps,
                    logged = state.log.supplements,
                    enabled = editable,
                    hasYesterday = state.yesterdaySupps.isNotEmpty(),
                    onToggle = { buzz(); model.toggleRemedy(RemedyKind.SUPP, it) },
                    onAdd = { model.addRemedy(RemedyKind.SUPP, it) },
                    onCopy = { buzz(); model.copyYesterday(RemedyKind.SUPP) },
                    onRemove = model::removeRemedy,
                )
            }
        }

        // Declared last in the Box so it draws above the scrolling cards.
        SavedPill(toast, Modifier.align(Alignment.BottomCenter))
    }
}

/** Brief toast pill shown at the bottom of the screen. */
@Composable
private fun SavedPill(toast: LogToast?, modifier: Modifier = Modifier) {
    // Keep the last toast so the pill still has content while it fades out.
    var shown by remember { mutableStateOf(toast) }
    // This writes state during composition but only ever copies a non-null toast. When toast turns
    // null, the exit animation keeps showing the last text instead of an empty pill.
    if (toast != null) shown = toast
    // Visibility follows the live toast, not the kept copy, so clearing the toast starts the
    // fade-out at once.
    AnimatedVisibility(
        visible = toast != null,
        modifier = modifier.padding(bottom = PetalSpace.xxl),
        enter = fadeIn() + slideInVertically { it / 2 },
        exit = fadeOut(),
    ) {
        // The kept copy is null only if no toast has been seen since this composable entered
        // composition.
        shown?.let {
            Row(
                Modifier
                    .shadow(8.dp, petalPill)
                    .background(Petal.colors.card, petalPill)
                    .padding(horizontal = PetalSpace.lg, vertical = PetalSpace.md),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(PetalSpace.xs),
            ) {
                // The check flag decides whether the tick icon precedes the text.
                if (it.check) {
                    Icon(
                        Icons.Outlined.Check,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Petal.colors.follicular,
                    )
                }
                Text(it.text, style = MaterialTheme.typography.labelLarge, color = Petal.colors.ink)
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Day strip — from 45 days before today to 7 days after.
// ---------------------------------------------------------------------------

@Composable
private fun DayStrip(
    today: LocalDate,
    selectedDate: LocalDate,
    datesWithData: Set<LocalDate>,
    onPick: (LocalDate) -> Unit,
) {
    // 45 days before today up to 7 days after.
    val days = remember(today) { (-45L..7L).map { today.plusDays(it) } }
    // Shared between the scroll effect, the centred-month calculation and the LazyRow, so all
    // three see the same scroll position.
    val listState = rememberLazyListState()

    // Scroll so the selected date sits a few items in from the start whenever it changes.
    LaunchedEffect(selectedDate, days) {
        // The range -45..7 gives 53 days with today at index 45. A date outside that range gives
        // -1 and no scroll. Selecting today scrolls to item 42, keeping three earlier days to its
        // left; the first three days clamp to 0.
        val i = days.indexOf(selectedDate)
        if (i >= 0) listState.animateScrollToItem((i - 3).coerceAtLeast(0))
    }

    // Drives both the "Today" jump button and the "Viewing:" line, which appear together whenever
    // another day is selected.
    val isToday = selectedDate == today
    // The month label follows the day nearest the centre of the strip as the user scrolls,
    // falling back to the selected date.
    val visibleMonth by remember(days) {
        // Reads layoutInfo, so it recomputes on every scroll frame. It notifies the header only
        // when the centred date actually changes.
        derivedStateOf {
            val info = listState.layoutInfo
            val visible = info.visibleItemsInfo
            // Before the first layout pass no items are visible. The null result makes the header
            // fall back to the selected date.
            if (visible.isEmpty()) return@derivedStateOf null
            // The viewport centre in pixels, for example 540 for offsets 0 to 1080.
            val mid = (info.viewportStartOffset + info.viewportEndOffset) / 2f
            // Picks the item whose own centre is nearest the viewport centre. An item at offset
            // 500 with size 100 has centre 550, which is 10 from 540.
            val centered = visible.minByOrNull { abs(it.offset + it.size / 2f - mid) }
            // Item indices match positions in days because the LazyRow is built from the same
            // list. getOrNull guards against an index beyond it.
            days.getOrNull(centered?.index ?: visible.first().index)
        }
    }

    Column(Modifier.fillMaxWidth().padding(top = PetalSpace.sm)) {
        // Centred month header with a "Today" jump button when the viewed day is anything but today.
        Box(
            Modifier.fillMaxWidth().padding(horizontal = PetalSpace.lg, vertical = PetalSpace.sm),
        ) {
            // The header shows the month of the centred day, not necessarily the selected one, so
            // it can change while the user scrolls.
            Text(
                (visibleMonth ?: selectedDate).format(monthYearFormat),
                modifier = Modifier.align(Alignment.Center),
                color = Petal.colors.ink,
                style = MaterialTheme.typography.titleMedium,
            )
            if (!isToday) {
                TextButton(
                    onClick = { onPick(today) },
                    modifier = Modifier.align(Alignment.CenterEnd),
                ) { Text("Today") }
            }
        }

        // Each cell is 46 dp wide with small gaps, so only part of the 53-day range is visible at
        // a time.
        LazyRow(
            Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = PetalSpace.lg, vertical = PetalSpace.sm),
            horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        ) {
            items(days) { date ->
                val selected = date == selectedDate
                // Future days up to a week ahead are drawn in faint ink and cannot be tapped. Past
                // days and today stay selectable.
                val isFuture = date.isAfter(today)
                Column(
                    Modifier
                        .width(46.dp)
                        .background(
                            if (selected) Petal.colors.accent else Color.Transparent,
                            RoundedCornerShape(PetalRadii.sm),
                        )
                        .semantics {
                            // Spoken label: full weekday name, day and full month, with ", today"
                            // added for today's cell, so screen readers do not depend on the short
                            // visible text.
                            contentDescription = "${date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}, ${date.format(DateTimeFormatter.ofPattern("d MMMM"))}${if (date == today) ", today" else ""}"
                        }
                        .clickable(enabled = !isFuture) { onPick(date) }
                        .padding(vertical = PetalSpace.sm),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text(
                        date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()).lowercase(),
                        style = MaterialTheme.typography.labelSmall,
                        color = when {
                            // The selected state takes priority over the future tint in both text
                            // colours and in the dot below.
                            selected -> Petal.colors.onAccent
                            isFuture -> Petal.colors.inkFaint
                            else -> Petal.colors.inkMuted
                        },
                    )
                    Text(
                        date.dayOfMonth.toString(),
                        style = MaterialTheme.typography.titleSmall,
                        color = when {
                            selected -> Petal.colors.onAccent
                            isFuture -> Petal.colors.inkFaint
                            else -> Petal.colors.ink
                        },
                    )
                    // Logged-date marker: a dot on the selected day, an accent dot on logged days,
                    // and a transparent one otherwise to keep rows level.
                    val hasData = date in datesWithData
                    // The dot is always 4 dp. On days with no data and no selection it is fully
                    // transparent, so every cell keeps the same height.
                    Box(
                        Modifier
                            .size(4.dp)
                            .background(
                                when {
                                    selected -> Petal.colors.onAccent
                                    hasData -> Petal.colors.accent
                                    else -> Petal.colors.inkFaint.copy(alpha = 0f)
                                },
                                RoundedCornerShape(50),
                            ),
                    )
                }
            }
        }

        // Repeats the selected day under the strip, because the month header may show a different
        // month while scrolling.
        if (!isToday) {
            Text(
                "Viewing: ${selectedDate.format(viewingFormat)}",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = PetalSpace.lg, end = PetalSpace.lg, bottom = PetalSpace.sm),
                color = Petal.colors.accent,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Locked-day banner
// ---------------------------------------------------------------------------

@Composable
private fun LockBanner(onUnlock: () -> Unit) {
    // The whole row is the click target. It only calls onUnlock; whether the day becomes editable
    // depends on the state the model emits next.
    Row(
        Modifier
            .fillMaxWidth()
            .background(Petal.colors.lutealBg, RoundedCornerShape(PetalRadii.md))
            .clickable(onClick = onUnlock)
            .padding(PetalSpace.lg),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.md),
    ) {
        // The icon is decorative and has no content description; the two text lines carry the
        // meaning.
        Icon(Icons.Outlined.Lock, contentDescription = null, tint = Petal.colors.luteal)
        Column {
            Text("This day is locked", style = MaterialTheme.typography.titleSmall, color = Petal.colors.ink)
            Text("Tap to unlock and edit an earlier entry.", style = MaterialTheme.typography.bodyMedium, color = Petal.colors.inkMuted)
        }
    }
}

// ---------------------------------------------------------------------------
// Flow selector — one emoji well per flow level.
// ---------------------------------------------------------------------------

@Composable
private fun FlowSelector(level: FlowLevel?, enabled: Boolean, onSelect: (FlowLevel) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // The order of FLOW_OPTIONS sets the order of the wells, and each well's colour comes from
        // flowAccent for its level.
        for (option in FLOW_OPTIONS) {
            val accent = flowAccent(option.level)
            // Equal weights give every flow well the same width, whatever the label length.
            Column(Modifier.weight(1f)) {
                // The selected well uses the level colour for its content and the same colour at
                // 20% alpha for its background.
                PetalWell(
                    emoji = option.emoji,
                    label = option.label,
                    selected = level == option.level,
                    selectedColor = accent,
                    selectedBackground = accent.copy(alpha = 0.2f),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                ) { onSelect(option.level) }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Remedies — tap-to-toggle chips over the catalog, plus Add.
// ---------------------------------------------------------------------------

@Composable
private fun RemedySection(
    title: String,
    color: Color,
    items: List<CatalogItem>,
    logged: List<String>,
    enabled: Boolean,
    hasYesterday: Boolean,
    onToggle: (String) -> Unit,
    onAdd: (String) -> Unit,
    onCopy: () -> Unit,
    onRemove: (CatalogItem) -> Unit,
) {
    // Dialog flags live inside each section, so the medication and supplement sections keep
    // separate Add and remove dialogs.
    var showAdd by remember { mutableStateOf(false) }
    // Chip whose long-press confirm dialog is open.
    var pendingRemove by remember { mutableStateOf<CatalogItem?>(null) }
    // A null trailing slot hides the copy button entirely instead of showing it disabled.
    SectionCard(title = title, trailing = if (hasYesterday) ({ CopyYesterdayButton(enabled, onCopy) }) else null) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(PetalSpace.sm),
            verticalArrangement = Arrangement.spacedBy(PetalSpace.sm),
        ) {
            for (item in items) {
                // Logged state is matched by name string, not by catalog item identity, and
                // toggling likewise sends only the name.
                val isLogged = item.name in logged
                RemedyChip(
                    name = item.name,
                    selected = isLogged,
                    accent = color,
                    enabled = enabled,
                    onTap = { onToggle(item.name) },
                    onLongPress = { pendingRemove = item },
                )
            }
            // The Add chip always follows the catalog chips. On a locked day it is still shown but
            // ignores taps.
            AddChip(enabled) { showAdd = true }
        }
        // The hint appears only while this kind's catalog is empty; the Add chip stays above it.
        if (items.isEmpty()) {
            Text(
                "Add the ones you take, then tap to log them each day. Long-press a chip to remove it.",
                style = MaterialTheme.typography.bodyMedium,
                color = Petal.colors.inkMuted,
            )
        }
    }
    // Confirming adds, then closes the dialog. Because the dialog then leaves composition, its
    // text field starts empty the next time it opens.
    if (showAdd) AddRemedyDialog(title, onDismiss = { showAdd = false }, onAdd = { onAdd(it); showAdd = false })
    // Remove calls onRemove and closes the dialog. Cancel, back or an outside tap only clear
    // pendingRemove.
    pendingRemove?.let { item ->
        AlertDialog(
            onDismissRequest = { pendingRemove = null },
            title = { Text("Remove ${item.name}?", style = MaterialTheme.typography.titleMedium) },
            text = { Text("Remove \"${item.name}\" from your saved list? You can always add it back later.", style = MaterialTheme.typography.bodyMedium) },
            confirmButton = {
                TextButton(onClick = {
                    onRemove(item)
                    pendingRemove = null
                }) { Text("Remove", color = Petal.colors.danger) }
            },
            dismissButton = { TextButton(onClick = { pendingRemove = null }) { Text("Cancel") } },
        )
    }
}

/** Small circular "copy yesterday's" button. */
@Composable
private fun CopyYesterdayButton(enabled: Boolean, onCopy: () -> Unit) {
    // Clip comes before background and clickable, so both the fill and the touch ripple stay
    // inside the circle.
    Box(
        Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(Petal.colors.paper)
            .clickable(enabled = enabled, onClick = onCopy),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Outlined.ContentCopy,
            contentDescription = "Copy yesterday's",
            modifier = Modifier.size(18.dp),
            tint = Petal.colors.inkMuted,
        )
    }
}

/**
 * The Text itself is the chip. When selected it gains a check prefix, accent text and a 20% accent
 * background. When disabled, both tap and long press are ignored.
 */
@Composable
private fun RemedyChip(
    name: String,
    selected: Boolean,
    accent: Color,
    enabled: Boolean,
    onTap: () -> Unit,
    onLongPress: () -> Unit,
) {
    Text(
        text = if (selected) "✓ $name" else name,
        modifier = Modifier
            .background(if (selected) accent.copy(alpha = 0.2f) else Petal.colors.paper, petalPill)
            .combinedClickable(enabled = enabled, onClick = onTap, onLongClick = onLongPress)
            .padding(horizontal = PetalSpace.lg, vertical = PetalSpace.sm),
        color = if (selected) accent else Petal.colors.inkMuted,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * A plain "+ Add" pill in muted ink. Its click only opens the section's dialog.
 */
@Composable
private fun AddChip(enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .background(Petal.colors.paper, petalPill)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = PetalSpace.lg, vertical = PetalSpace.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PetalSpace.xs),
    ) {
        Icon(Icons.Outlined.Add, contentDescription = null, modifier = Modifier.size(18.dp), tint = Petal.colors.inkMuted)
        Text("Add", style = MaterialTheme.typography.labelLarge, color = Petal.colors.inkMuted)
    }
}

/**
 * The typed text is passed as entered, without trimming. The Add button is enabled only when it
 * has a non-blank character.
 */
@Composable
private fun AddRemedyDialog(title: String, onDismiss: () -> Unit, onAdd: (String) -> Unit) {
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, style = MaterialTheme.typography.titleMedium) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                label = { Text("Name") },
                singleLine = true,
            )
        },
        confirmButton = { TextButton(onClick = { onAdd(text) }, enabled = text.isNotBlank()) { Text("Add") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * A when expression with no else branch must cover every FlowLevel case, so adding a level will
 * not compile until it gets a colour here.
 */
@Composable
private fun flowAccent(level: FlowLevel): Color = when (level) {
    FlowLevel.NONE -> Petal.colors.flowNone
    FlowLevel.LIGHT -> Petal.colors.flowLight
    FlowLevel.MEDIUM -> Petal.colors.flowMedium
    FlowLevel.HEAVY -> Petal.colors.flowHeavy
}
