/*
 * Drives ShopListInteractor through adding, loading and deleting products on an in-memory Room
 * database under Robolectric, with fresh preferences and no sign-in step. It checks the list the
 * interactor reports after each step. setUp builds a new database and interactor for every test,
 * and tearDown closes the database and resets the Rx schedulers, so no list carries over from one
 * test to the next.
 */
package veltador.roskachestvo.domain

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import veltador.roskachestvo.RxTestSchedulers
import veltador.roskachestvo.data.local.db.AppDatabase
import veltador.roskachestvo.data.local.prefs.ApplicationPreferences
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.data.remote.network.ApiServiceFactory
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.controller.LogoutController
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.ProductLightModel

/** A guest's shopping list lives in Room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopListInteractorTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase
    private lateinit var interactor: ShopListInteractor

    @Before
    fun setUp() {
        RxTestSchedulers.install()
        // allowMainThreadQueries is needed because Robolectric runs the test on the main thread,
        // and Room refuses queries there by default.
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        val retrofit = ApiServiceFactory.createRetrofit(OkHttpClient())
        val preferences = AuthorizationPreferences(app)
        interactor = ShopListInteractor(
            ApiServiceFactory.createApiService(retrofit), ErrorHandler(retrofit, LogoutController(preferences)),
            preferences, ResourceProvider(app.resources), db.shoplistDao(), ApplicationPreferences(app)
        )
    }

    @After
    fun tearDown() {
        db.close()
        RxTestSchedulers.reset()
    }

    @Test
    fun guestProductsGoToTheLocalListByCategory() {
        // Subscribed before the adds so that every emission is recorded; assertValues(true, true)
        // needs exactly two values, one per add.
        val newItems = interactor.shopListHasNewItems.test()
        val kefir = ProductLightModel(3, "Kefir", "Farm", 4.2f, null, categoryName = "Milk")
        interactor.addProductToShoppingList(kefir, interactor.getFirstShoppingListId()).blockingAwait()
        // The copy keeps categoryName "Milk", so both products belong in the same category.
        interactor.addProductToShoppingList(kefir.copy(id = 4, title = "Milk"), interactor.getFirstShoppingListId()).blockingAwait()
        newItems.assertValues(true, true)

        interactor.loadShoppingList().blockingAwait()
        // single() fails unless exactly one list exists, so adding twice to the first list must
        // not create a second list.
        val list = interactor.currentShoppingListState.single()
        assertEquals(list, interactor.firstShoppingList)
        val category = list.categories.single()
        assertEquals("Milk", category.name)
        // List equality checks order, so Kefir must come before Milk, matching the order of the
        // adds.
        assertEquals(listOf("Kefir", "Milk"), category.products.map { it.product!!.title })

        // products[0] is Kefir, per the assertion above. The next check reads firstShoppingList
        // without calling loadShoppingList again, so the delete must update it directly.
        interactor.deleteProduct(list.id!!, category.products[0].id).blockingAwait()
        assertEquals(listOf("Milk"), interactor.firstShoppingList!!.categories.single().products.map { it.product!!.title })
    }
}
