package veltador.roskachestvo.data

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import veltador.roskachestvo.data.local.db.AppDatabase
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListCategoryEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListCustomProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListProductEntity

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalDataTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // A fresh in-memory database per test. Main-thread queries are allowed because the sync
        // DAO calls run on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun shopListTablesJoinAndCascade() {
        val dao = db.shoplistDao()
        // The returned row id is the foreign key for the category and custom product below.
        val listId = dao.saveShoplist(ShopListEntity(name = "Weekly"))
        dao.saveCategorySync(ShopListCategoryEntity(name = "Milk", shoplistId = listId))
        // The category id is read back by name, because the result of saveCategorySync is not
        // used.
        val category = dao.findCategoryByName("Milk", listId)
        val milk = ProductEntity(7, "Milk 3.2%", "Farm", 4.5f, null, "80", hasQualityMark = true)
        dao.saveProductSync(ShopListProductEntity(categoryId = category.id, product = milk))
        dao.saveCustomProductSync(ShopListCustomProductEntity(shoplistId = listId, name = "Bread", checked = false))

        val products = dao.getProductsForCategory(category.id).blockingGet()
        // Data-class equality: the embedded product must come back with every field unchanged.
        assertEquals(listOf(milk), products.map { it.product })
        val stored = products.single()
        assertEquals(stored, dao.getProduct(stored.id).blockingGet())
        // `copy` keeps the id, so the update hits the same row.
        dao.updateProduct(stored.copy(isMarked = true))
        assertTrue(dao.getProduct(stored.id).blockingGet().isMarked)
        assertEquals(listOf("Bread"), dao.getCustomProductsForShoplist(listId).blockingGet().map { it.name })

        // Only the shop list is removed. Its categories, their products and its custom products
        // are expected to go with it.
        dao.removeShoplistById(listId).blockingAwait()
        assertEquals(0, dao.getCategoriesForShoplist(listId).blockingGet().size)
        assertEquals(0, dao.getProductsForCategory(category.id).blockingGet().size)
        assertEquals(0, dao.getCustomProductsForShoplist(listId).blockingGet().size)
    }

    @Test
    fun favouriteTablesReplaceOnSameId() {
        db.productDao().insertAllProducts(listOf(ProductEntity(1, "Old", null, 1f, null, null))).blockingAwait()
        // Same id 1: the second insert replaces the first row instead of adding a second or
        // failing.
        db.productDao().insertAllProducts(listOf(ProductEntity(1, "New", null, 2f, null, null))).blockingAwait()
        assertEquals(listOf("New"), db.productDao().getAllProducts().blockingGet().map { it.title })
        db.articleDao().insertAllArticles(listOf(ArticleEntity(5, "Tea", "About tea", "t.png", "2020-01-02T10:00:00+03:00", "Food"))).blockingAwait()
        assertEquals(listOf(5), db.articleDao().getAllArticles().blockingGet().map { it.id })
        db.productDao().deleteAllProducts().blockingAwait()
        assertEquals(0, db.productDao().getAllProducts().blockingGet().size)
    }
}
