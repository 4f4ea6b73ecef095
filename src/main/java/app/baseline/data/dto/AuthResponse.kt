package app.baseline.data.dto

/** The token pair issued on register and log in. */
data class AuthResponse(val accessToken: String, val refreshToken: String)
