package app.baseline.data.dto

/** The body of a failed call: the server's error text. */
data class ErrorEnvelope(val error: String)
