package app.baseline.data.dto

/** The refresh token to revoke. */
data class LogoutRequest(val refreshToken: String)
