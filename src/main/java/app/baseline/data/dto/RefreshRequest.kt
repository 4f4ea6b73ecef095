/*
 * The refresh token, wrapped as a request body.
 */
package app.baseline.data.dto

data class RefreshRequest(val refreshToken: String)
