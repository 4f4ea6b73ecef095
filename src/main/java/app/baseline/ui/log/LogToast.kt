package app.baseline.ui.log

/** A toast message shown on the log screen. */
data class LogToast(val text: String, val check: Boolean = false)
