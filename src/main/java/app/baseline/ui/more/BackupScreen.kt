/*
 * Shows the backup settings screen and turns each button press into a call on BackupViewModel.
 * BackupScreen holds the shared state: a coroutine scope, a busy flag and a status message. It
 * hands its local run helper to whichever section applies, chosen on each recomposition from
 * model.configured. Each action is a suspend lambda that returns null on success or an error
 * string, and run shows the outcome in a card above the sections. Two-step actions join their
 * steps with the elvis operator, so the second step runs only when the first returned null.
 */
package app.baseline.ui.more

import android.text.format.DateUtils
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.viewmodel.compose.viewModel
import app.baseline.ui.log.SectionCard
import app.baseline.ui.theme.Petal
import kotlinx.coroutines.launch

/**
 * Backup & restore: the optional, encrypted backup. Before setup it offers turning backup on
 * with a token and recovery passphrase, or restoring on a new phone. Once configured it offers
 * backing up now, restoring on this phone, adding a recovery passphrase, and turning backup off.
 */
@Composable
fun BackupScreen(onBack: () -> Unit, model: BackupViewModel = viewModel(factory = BackupViewModel.Factory)) {
    // The scope is tied to this composition, so Compose cancels a running operation's coroutine
    // when the screen leaves.
    val scope = rememberCoroutineScope()
    // Null hides the status card. The text is never cleared and stays until the next operation's
    // result replaces it.
    val message = remember { mutableStateOf<String?>(null) }
    // Shared by both sections so every button is disabled while any operation runs, which keeps
    // two model calls from overlapping.
    val busy = remember { mutableStateOf(false) }
    // Runs the operation; a null result means success and shows [ok], otherwise the returned error.
    fun run(ok: String, op: suspend () -> String?) {
        scope.launch {
            busy.value = true
            val result = op()
            busy.value = false
            // A null result means success and shows the caller's ok text. Any other value is the
            // error text shown as is.
            message.value = result ?: ok
        }
    }

    MoreSubScreen("Backup & restore", onBack) {
        Text(
            "An optional, encrypted backup. Your data is scrambled on this phone before it's sent — " +
                "the server only ever holds a locked blob it can't read.",
            color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium,
        )

        message.value?.let { SectionCard("") {
            Text(it, color = Petal.colors.ink, style = MaterialTheme.typography.bodyMedium)
        } }

        // Passes the local run function by reference, so both sections write to the same busy and
        // message state.
        if (model.configured) ConfiguredSection(model, busy.value, ::run) else SetupSection(busy.value, ::run, model)
    }
}

@Composable
private fun SetupSection(busy: Boolean, run: (String, suspend () -> String?) -> Unit, model: BackupViewModel) {
    val token = remember { mutableStateOf("") }
    val passphrase = remember { mutableStateOf("") }
    SectionCard("Turn on backup") {
        Text(
            "Enter your backup token (from your server) and, ideally, a recovery passphrase so " +
                "you can restore on a new phone. Keep the passphrase safe — it can't be recovered.",
            color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedTextField(value = token.value, onValueChange = { token.value = it },
            modifier = Modifier.fillMaxWidth(), label = { Text("Backup token") }, singleLine = true)
        OutlinedTextField(value = passphrase.value, onValueChange = { passphrase.value = it },
            modifier = Modifier.fillMaxWidth(), label = { Text("Recovery passphrase (recommended)") },
            visualTransformation = PasswordVisualTransformation(), singleLine = true)
        // Only the token is required here. A blank passphrase is still passed to enable.
        Button(onClick = {
            run("Backup is on and your data is saved \uD83C\uDF37") {
                // If enable returns an error such as "bad token", that text is shown and backupNow
                // is skipped. If enable returns null, the first backup's result decides the
                // message.
                model.enable(token.value, passphrase.value) ?: model.backupNow()
            }
        }, enabled = !busy && token.value.isNotBlank()) { Text("Turn on backup") }
    }

    val restoreToken = remember { mutableStateOf("") }
    val restorePass = remember { mutableStateOf("") }
    SectionCard("Restore on a new phone") {
        Text(
            "Moved to a new phone? Enter your backup token and recovery passphrase to bring " +
                "everything back.",
            color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedTextField(value = restoreToken.value, onValueChange = { restoreToken.value = it },
            modifier = Modifier.fillMaxWidth(), label = { Text("Backup token") }, singleLine = true)
        OutlinedTextField(value = restorePass.value, onValueChange = { restorePass.value = it },
            modifier = Modifier.fillMaxWidth(), label = { Text("Recovery passphrase") },
            visualTransformation = PasswordVisualTransformation(), singleLine = true)
        OutlinedButton(onClick = {
            run("Your data was restored \uD83C\uDF38") {
                model.restoreOnNewDevice(restoreToken.value, restorePass.value)
            }
        }, enabled = !busy && restoreToken.value.isNotBlank() && restorePass.value.isNotBlank()) {
            Text("Restore from backup")
        }
    }
}

@Composable
private fun ConfiguredSection(model: BackupViewModel, busy: Boolean, run: (String, suspend () -> String?) -> Unit) {
    SectionCard("Backup is on") {
        // A value of 0 or less is treated as no backup recorded.
        val last = model.lastBackupAt
        Text(
            if (last > 0) "Last backed up ${DateUtils.getRelativeTimeSpanString(last)}." else "No backup uploaded yet.",
            color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium,
        )
        Button(onClick = { run("Backed up \uD83C\uDF37") { model.backupNow() } }, enabled = !busy) { Text("Back up now") }
        // Unlike restoring on a new phone, this takes no token or passphrase from the user.
        OutlinedButton(onClick = { run("Restored from your backup \uD83C\uDF38") { model.restoreSameDevice() } },
            enabled = !busy) { Text("Restore on this phone") }
    }

    // The section and its remembered field appear only while the model reports no recovery
    // passphrase. The typed text is dropped once the section leaves composition.
    if (!model.hasRecovery) {
        val pass = remember { mutableStateOf("") }
        SectionCard("Add a recovery passphrase") {
            Text(
                "You haven't set a recovery passphrase, so this backup can't be restored on a new " +
                    "phone yet. Add one to be safe.",
                color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium,
            )
            OutlinedTextField(value = pass.value, onValueChange = { pass.value = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Recovery passphrase") },
                visualTransformation = PasswordVisualTransformation(), singleLine = true)
            Button(onClick = {
                run("Recovery passphrase set — backing up \uD83C\uDF37") {
                    // A backup runs right after the passphrase is added, and only if addRecovery
                    // returned null. Otherwise addRecovery's error is shown.
                    model.addRecovery(pass.value) ?: model.backupNow()
                }
            }, enabled = !busy && pass.value.isNotBlank()) { Text("Add recovery passphrase") }
        }
    }

    SectionCard("Turn off backup") {
        Text("Removes the backup from the server and forgets the keys on this phone. Your logged data stays.",
            color = Petal.colors.inkMuted, style = MaterialTheme.typography.bodyMedium)
        // After disable, model.configured decides on a later recomposition whether the setup
        // section appears again.
        OutlinedButton(onClick = { run("Backup turned off.") { model.disable() } }, enabled = !busy) { Text("Disable & wipe") }
    }
}
