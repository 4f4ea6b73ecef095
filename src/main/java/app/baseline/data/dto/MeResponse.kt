package app.baseline.data.dto

/** The signed-in account. */
data class MeResponse(val email: String)
