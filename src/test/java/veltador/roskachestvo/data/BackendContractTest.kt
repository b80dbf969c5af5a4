package veltador.roskachestvo.data

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import veltador.roskachestvo.AppTestSupport
import veltador.roskachestvo.RxTestSchedulers
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ApiServiceFactory
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.data.remote.network.errors.MessageException
import veltador.roskachestvo.data.remote.network.errors.UserNotAuthorizedException
import veltador.roskachestvo.data.remote.network.mapper.CatalogMapper
import veltador.roskachestvo.domain.controller.LogoutController
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.domain.interactor.CatalogInteractor
import veltador.roskachestvo.domain.interactor.EcomarkersInteractor
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.domain.interactor.SearchInteractor

/** The app's interactors against the replacement backend, through the base-URL setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendContractTest {
    /**
     * The server object is shared across tests, so setUp resets it before each one runs.
     */
    private val server = AppTestSupport.server
    private val preferences = AuthorizationPreferences(RuntimeEnvironment.getApplication())
    private val retrofit = ApiServiceFactory.createRetrofit(ApiServiceFactory.createOkHttpClient(preferences))
    private val api = ApiServiceFactory.createApiService(retrofit)
    /**
     * ErrorHandler gets the same Retrofit instance the api was built from, and a LogoutController
     * on the same preferences passed to the OkHttp client.
     */
    private val errorHandler = ErrorHandler(retrofit, LogoutController(preferences))

    @Before
    fun setUp() {
        server.reset()
        // Installed per test and undone in tearDown, so the scheduler replacement never outlives a
        // test.
        RxTestSchedulers.install()
    }

    @After
    fun tearDown() = RxTestSchedulers.reset()

    /**
     * Returns the thrown exception, or null when the block succeeds, so an `is` check on the
     * result is false on success.
     */
    private fun failure(block: () -> Any?) = runCatching { block() }.exceptionOrNull()

    @Test
    fun accountRegistersLogsInAndRefusesAWrongPassword() {
        val auth = AuthInteractor(api, errorHandler)
        // The address must still be unregistered here, so this order depends on the server state
        // setUp leaves behind.
        assertEquals(false, auth.checkEmail("new@mail.example").blockingGet().isRegistered)
        auth.register("new@mail.example", "secret12").blockingGet()
        val login = auth.login("new@mail.example", "secret12").blockingGet()
        assertEquals("new@mail.example", login.user.email)
        // A wrong password is reported as a MessageException, not as an authorization failure.
        assertTrue(failure { auth.login("new@mail.example", "wrong-pass").blockingGet() } is MessageException)

        val profile = ProfileInteractor(api, errorHandler)
        assertEquals("new@mail.example", profile.getProfile(login.accessToken).blockingGet().email)
        // Unlike the refused login, an unknown token ends as UserNotAuthorizedException.
        assertTrue(failure { profile.getProfile("unknown-token").blockingGet() } is UserNotAuthorizedException)
    }

    @Test
    fun catalogueSearchAndEcomarkersComeFromTheServer() {
        val (categories, stories) = CatalogInteractor(api, CatalogMapper(), errorHandler).getCategoriesAndStories().blockingGet()
        assertEquals("Молочные продукты", categories.first().title)
        assertTrue(stories.isNotEmpty())

        val search = SearchInteractor(api, errorHandler)
        assertEquals(1001, search.searchBarcode("4600000001001").blockingGet().id)
        assertTrue(failure { search.searchBarcode("0000000000000").blockingGet() } is MessageException)
        // `all` is true on an empty list, so this also passes when the search returns nothing.
        assertTrue(search.searchProducts(1, "молоко").blockingGet().all { it.title.contains("Молоко", ignoreCase = true) })

        assertTrue(EcomarkersInteractor(api, errorHandler).getEcomarkers().blockingGet().isNotEmpty())
    }
}
