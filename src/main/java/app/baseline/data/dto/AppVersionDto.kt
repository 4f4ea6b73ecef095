package app.baseline.data.dto

/** The newest version the server offers, and where to download it. */
data class AppVersionDto(val versionCode: Int, val downloadUrl: String)
