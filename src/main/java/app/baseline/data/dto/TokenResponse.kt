package app.baseline.data.dto

/** The rotated token pair a refresh returns. */
data class TokenResponse(val accessToken: String, val refreshToken: String)
