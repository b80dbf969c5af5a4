package veltador.roskachestvo.data

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import veltador.roskachestvo.R
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.data.remote.network.ApiServiceFactory
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.data.remote.network.errors.MessageException
import veltador.roskachestvo.data.remote.network.errors.ServerException
import veltador.roskachestvo.data.remote.network.errors.UserNotAuthorizedException
import veltador.roskachestvo.data.remote.network.interceptors.ErrorResponseInterceptor
import veltador.roskachestvo.domain.controller.LogoutController
import veltador.roskachestvo.model.network.ApiResponse
import veltador.roskachestvo.model.network.responses.CategoryNetworkModel

/** ErrorHandler's envelope rules and the interceptor's status rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkRulesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val preferences = AuthorizationPreferences(app)
    private val json = "application/json".toMediaType()
    private lateinit var handler: ErrorHandler

    @Before
    fun setUp() {
        // ResourceProvider is supplied through Koin for the handler's message text. Koin's global
        // context is started per test and stopped in tearDown, since starting it twice throws.
        startKoin { modules(module { single { ResourceProvider(app.resources) } }) }
        // A bare OkHttpClient with no interceptors.
        handler = ErrorHandler(ApiServiceFactory.createRetrofit(OkHttpClient()), LogoutController(preferences))
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The anonymous TypeToken keeps the generic arguments that erasure would otherwise drop.
     */
    private fun envelope(body: String) = Gson().fromJson<ApiResponse<List<CategoryNetworkModel>>>(
        body, object : com.google.gson.reflect.TypeToken<ApiResponse<List<CategoryNetworkModel>>>() {}.type
    )

    @Test
    fun envelopeGivesDataOrMessagesOrServerError() {
        val ok = Response.success(envelope("""{"response":[{"id":1,"title":"Milk","icon":"i","thumbnail":"t"}],"message":[]}"""))
        assertEquals("Milk", handler.checkForMessageError(ok).data!!.single().title)

        val refused = Response.error<ApiResponse<List<CategoryNetworkModel>>>(
            400, """{"response":null,"message":[{"type":"ERROR","message":"Wrong password","message_id":"1"}]}""".toResponseBody(json)
        )
        val error = runCatching { handler.checkForMessageError(refused) }.exceptionOrNull()
        // Each message is followed by a newline, so the single message "Wrong password" becomes
        // "Wrong password\n".
        assertEquals("Wrong password\n", (error as MessageException).text)
        // The Safely variant gives null data on the same refused response instead of throwing.
        assertNull(handler.checkForMessageErrorSafely(refused).data)

        val empty = Response.success(envelope("""{"response":null,"message":[]}"""))
        // A success with a null response and no messages still counts as a server error.
        assertTrue(runCatching { handler.checkForMessageError(empty) }.exceptionOrNull() is ServerException)
    }

    @Test
    fun unauthorizedLogsOutAndServerErrorShowsItsText() {
        // The token is set so the logout can be seen clearing it.
        preferences.accessToken = "token"
        val messages = mutableListOf<String>()
        // A ServerException delivers exactly one string, the error_server resource.
        handler.proceed(ServerException()) { messages.add(it) }
        assertEquals(listOf(app.getString(R.string.error_server)), messages)
        handler.proceed(UserNotAuthorizedException()) { messages.add(it) }
        // A new preferences instance reads the stored value, which shows the token was cleared in
        // storage.
        assertNull(AuthorizationPreferences(app).accessToken)
        // The unauthorized case adds no message, so the count stays at one.
        assertEquals(1, messages.size)
    }

    @Test
    fun interceptorTurnsStatusCodesIntoErrors() {
        // ErrorResponseInterceptor is added first, so it sees the stubbed response from the
        // interceptor after it. The stub answers itself, so the URL is never contacted.
        fun call(code: Int) = runCatching {
            OkHttpClient.Builder()
                .addInterceptor(ErrorResponseInterceptor())
                .addInterceptor { chain ->
                    okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                        .body("""{"response":{},"message":[]}""".toResponseBody(json)).build()
                }
                .build().newCall(Request.Builder().url("http://127.0.0.1/").build()).execute()
        }
        assertTrue(call(401).exceptionOrNull() is UserNotAuthorizedException)
        assertTrue(call(500).exceptionOrNull() is ServerException)
        // 403 passes through as an ordinary response. Only 401 and 500 are turned into exceptions
        // here.
        assertEquals(403, call(403).getOrThrow().code)
    }
}
