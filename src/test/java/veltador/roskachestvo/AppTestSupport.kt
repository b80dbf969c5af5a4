package veltador.roskachestvo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.room.Room
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import veltador.roskachestvo.data.local.db.AppDatabase
import veltador.roskachestvo.data.local.db.DatabaseProvider
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.splash.view.SplashFragment
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The base of the tests that start the app: each test ends with the app's process state cleared. */
abstract class AppTest {
    @org.junit.After
    fun finishApp() = AppTestSupport.finish()
}

/**
 * Starts the app as the launcher does, against the replacement backend: one server for the whole run, the base-URL
 * setting pointed at it, RxJava's io() and main thread routed to the calling thread.
 */
object AppTestSupport {
    /**
     * Lazy, so the server starts on first use and then serves every test run in the same sandbox.
     */
    private val started by lazy { BackendServer.start() }

    /** Each Robolectric sandbox has its own copy of this object and server; the setting follows the one in use. */
    val server: BackendServer get() = started.also { System.setProperty("api.base.url", it.baseUrl) }

    private var controller: ActivityController<AppActivity>? = null

    /**
     * The app's private holder of its database, reached by reflection; it is replaced before each
     * launch and cleared in finish().
     */
    private val databaseField = DatabaseProvider::class.java.getDeclaredField("database").apply { isAccessible = true }

    fun launch(intent: android.content.Intent? = null): ActivityController<AppActivity> {
        // Clears users, lists and recorded requests left by an earlier test before the app makes
        // its first call.
        server.reset()
        RxTestSchedulers.install()
        // the app's io() work runs on the test's thread here, which Room takes for the main thread
        databaseField.set(DatabaseProvider, Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build())
        // The database must be in place before setup(), which runs the activity's creation and its
        // first queries.
        controller = Robolectric.buildActivity(AppActivity::class.java, intent).setup()
        idle(5)
        // Lottie parses the splash animation on a thread of its own the first time; its end opens the app
        repeat(500) {
            // Waits at most 500 × 20 ms, about 10 s of real time, then returns the controller even
            // if the splash is still up.
            if (controller!!.get().supportFragmentManager.fragments.none { it is SplashFragment }) return controller!!
            Thread.sleep(20)
            idle(1)
        }
        return controller!!
    }

    /** A request to the backend as another client would make it (setup of the server's state). */
    fun call(method: String, path: String, body: String?, token: String?, device: String = "test-device"): String {
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("X-User-DeviceID", device)
        token?.let { connection.setRequestProperty("X-Auth-Token", it) }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Statuses from 400 up carry their body in errorStream; it is read before the assert so
        // the server's message appears in the failure text.
        val answer = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).use { String(it.readBytes()) }
        assertTrue("$method $path: $answer", connection.responseCode < 400)
        return answer
    }

    /** Creates a list on the server as the user's other device would; returns its id. */
    fun createList(token: String, name: String): Int {
        // The answer's "response" array holds all the user's lists, and the new one is taken as
        // the last.
        val lists = JsonParser().parse(call("POST", "shoppingList", """{"name":"$name"}""", token)).asJsonObject["response"].asJsonArray
        return lists.last().asJsonObject["id"].asInt
    }

    /** Runs the main looper for the given seconds of app time (animations, posted work). */
    fun idle(seconds: Long = 1) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // idleFor() leaves work posted for its final instant, and idle() runs that work too.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun finish() {
        // Ignores failures here so that a broken teardown does not hide the test's own result.
        runCatching { controller?.pause()?.stop()?.destroy() }
        controller = null
        // Stops Koin so the next launch can start it again in the same process.
        stopKoin()
        databaseField.set(DatabaseProvider, null)
        RxTestSchedulers.reset()
    }

    /** Every visible fragment below the manager, innermost last. */
    fun visibleFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.filter { it.isVisible }.flatMap { listOf(it) + visibleFragments(it.childFragmentManager) }

    /** The texts of every shown TextView below the view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank texts are dropped, so empty labels do not count as shown text.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
