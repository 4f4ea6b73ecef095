/*
 * Pairs each destructive action with the title, message and confirm-button text for its
 * confirmation prompt.
 */
package app.baseline.ui.more

/** Destructive actions that ask for confirmation first. */
internal enum class ConfirmAction(val title: String, val message: String, val confirmLabel: String) {
    /**
     * Its message promises that saved medications and settings survive, unlike FactoryReset.
     */
    ClearTracking(
        "Clear tracking data?",
        "This removes every day you've logged. Your saved medications and settings stay. This can't be undone.",
        "Clear",
    ),
    FactoryReset(
        "Factory reset?",
        "This erases all your logs, saved lists and settings — everything. This can't be undone.",
        "Reset everything",
    ),
}
