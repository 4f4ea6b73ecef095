/*
 * Declares the backend's HTTP endpoints as suspend functions for Retrofit to implement, in three
 * groups: app version, account authentication and the user's backup. Authentication calls exchange
 * credentials or a refresh token for token responses, and backup calls read, replace or delete the
 * stored backup.
 */
package app.baseline.data

import app.baseline.data.dto.AppVersionDto
import app.baseline.data.dto.AuthResponse
import app.baseline.data.dto.BackupBlob
import app.baseline.data.dto.BackupGetResponse
import app.baseline.data.dto.BackupPutResponse
import app.baseline.data.dto.CredsRequest
import app.baseline.data.dto.LogoutRequest
import app.baseline.data.dto.MeResponse
import app.baseline.data.dto.RefreshRequest
import app.baseline.data.dto.TokenResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/** Retrofit surface for the backend. */
interface ApiService {

    @GET("api/app/version")
    suspend fun appVersion(): AppVersionDto

    /**
     * Register and login send the same CredsRequest body and both answer with an AuthResponse.
     */
    @POST("api/auth/register")
    suspend fun register(@Body body: CredsRequest): AuthResponse

    @POST("api/auth/login")
    suspend fun login(@Body body: CredsRequest): AuthResponse

    @GET("api/auth/me")
    suspend fun me(): MeResponse

    /**
     * Sends the refresh token and returns a fresh TokenResponse.
     */
    @POST("api/auth/refresh")
    suspend fun refresh(@Body body: RefreshRequest): TokenResponse

    /**
     * Returns the raw ResponseBody, so no reply DTO is parsed.
     */
    @POST("api/auth/logout")
    suspend fun logout(@Body body: LogoutRequest): ResponseBody

    /**
     * Backup calls take the Authorization value (the backup token) as a per-call argument; the
     * client's auth interceptor leaves it in place.
     */
    @GET("api/backup")
    suspend fun getBackup(@Header("Authorization") auth: String): BackupGetResponse

    /**
     * Replaces the stored backup with the given blob.
     */
    @PUT("api/backup")
    suspend fun putBackup(
        @Header("Authorization") auth: String,
        @Body body: BackupBlob,
    ): BackupPutResponse

    /**
     * Like logout, returns an unparsed ResponseBody.
     */
    @DELETE("api/backup")
    suspend fun deleteBackup(@Header("Authorization") auth: String): ResponseBody
}
