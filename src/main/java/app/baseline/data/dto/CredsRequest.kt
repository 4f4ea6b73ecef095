package app.baseline.data.dto

/** Email and password, for both register and log in. */
data class CredsRequest(val email: String, val password: String)
