package app.baseline.data

import android.content.Context
import app.baseline.BuildConfig
import app.baseline.data.backup.BackupManager
import app.baseline.data.backup.BackupSecureStore
import app.baseline.data.dto.ErrorEnvelope
import app.baseline.data.dto.RefreshRequest
import app.baseline.data.local.BloomDatabase
import app.baseline.data.settings.SettingsStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Manual dependency wiring.
 * Construction is lazy — the OkHttpClient and ApiService only get built if
 * something actually requests them.
 */
object ServiceLocator {

    /**
     * init() must run before any lazy member that reads appContext is touched. Otherwise it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    val tokenStore: TokenStore by lazy { TokenStore(appContext) }

    // ---- Daily log data ----

    private val database: BloomDatabase by lazy { BloomDatabase.build(appContext) }

    val dailyLogRepository: DailyLogRepository by lazy {
        DailyLogRepository(database.dayLogDao(), database.catalogDao())
    }

    val settingsStore: SettingsStore by lazy { SettingsStore(appContext) }

    private val backupSecureStore: BackupSecureStore by lazy { BackupSecureStore(appContext) }

    val backupManager: BackupManager by lazy {
        BackupManager(api, dailyLogRepository, backupSecureStore)
    }

    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    val errorAdapter: JsonAdapter<ErrorEnvelope> by lazy {
        moshi.adapter(ErrorEnvelope::class.java)
    }

    /** Backend host; the system property "bloom.api.base" points it elsewhere, such as a local server. */
    private val baseUrl: String = System.getProperty("bloom.api.base") ?: BuildConfig.API_BASE_URL

    /**
     * Minimal Retrofit instance dedicated to refresh calls. Built without
     * any auth interceptor and shares no OkHttp client with [api] — this
     * means a 401 on the refresh itself can't loop into the authenticator.
     */
    internal val refreshApi: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(OkHttpClient())
            .build()
            .create(ApiService::class.java)
    }

    // ---- OkHttp interceptor ----

    private val authInterceptor = Interceptor { chain ->
        val original = chain.request()
        // Read on every request, so tokens saved after the client is built are still used.
        val access = tokenStore.accessToken
        // A request that carries its own Authorization, such as the backup calls with their
        // backup token, keeps it.
        val withAuth = if (access != null && original.header("Authorization") == null) {
            original.newBuilder().header("Authorization", "Bearer $access").build()
        } else {
            original
        }
        chain.proceed(withAuth)
    }

    private val authenticator: Authenticator = Authenticator { route, response ->
        // Retry count guard: give up once a retry has already been attempted.
        if (response.responseCount() >= 2) return@Authenticator null

        // One refresh at a time. A call that got its 401 with an older access token than the one
        // stored now retries with the stored one: another call has already refreshed, and its
        // refresh token is spent.
        synchronized(this) {
            val stored = tokenStore.accessToken
            if (stored != null && response.request.header("Authorization") != "Bearer $stored") {
                return@Authenticator response.request.newBuilder()
                    .header("Authorization", "Bearer $stored")
                    .build()
            }

            // With no refresh token there is nothing to retry with, so the 401 stands.
            val refresh = tokenStore.refreshToken ?: return@Authenticator null
            val newTokens = try {
                // Authenticator is synchronous and runs on OkHttp's calling thread. runBlocking
                // blocks that thread until the refresh returns.
                runBlocking {
                    refreshApi.refresh(RefreshRequest(refresh))
                }
            } catch (e: Exception) {
                // Any refresh failure drops both tokens, which ends the session. Returning null
                // passes the original 401 back to the caller.
                tokenStore.clear()
                return@Authenticator null
            }

            // Both tokens are stored before the retry, so the interceptor puts the new access token
            // on later requests.
            tokenStore.save(newTokens.accessToken, newTokens.refreshToken)

            response.request.newBuilder()
                .header("Authorization", "Bearer ${newTokens.accessToken}")
                .build()
        }
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .authenticator(authenticator)
            .build()
    }

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(client)
            .build()
            .create(ApiService::class.java)
    }

    val authRepository: AuthRepository by lazy {
        AuthRepository(api, tokenStore, errorAdapter)
    }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    // ---- helpers ----

    private fun Response?.responseCount(): Int {
        var r: Response? = this
        // Starts at 1 for the current response. One prior response gives 2, two give 3.
        var count = 1
        while (true) {
            val prior = r?.priorResponse
            if (prior == null) return count
            count++
            r = prior
        }
    }
}
