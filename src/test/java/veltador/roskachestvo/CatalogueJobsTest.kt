/*
 * Robolectric tests that run the whole app against the shared test server from AppTestSupport.
 * They tap through the catalogue as a user would, then check both the screens and the requests the
 * server recorded. Each test starts AppActivity and drives it through helpers that lay the window
 * out at a fixed size, find the top content fragment and tap views by their shown text. Outgoing
 * intents are read back from the shadow activity, Room contents through the DAOs and interactors
 * resolved from Koin, and analytics events through a shadow of FirebaseAnalytics. The Room setup
 * in the @Before method runs before any activity is launched.
 */
package veltador.roskachestvo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.room.RoomDatabase
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import veltador.roskachestvo.AppTestSupport.createList
import veltador.roskachestvo.AppTestSupport.idle
import veltador.roskachestvo.AppTestSupport.launch
import veltador.roskachestvo.AppTestSupport.server
import veltador.roskachestvo.AppTestSupport.texts
import veltador.roskachestvo.AppTestSupport.visibleFragments
import veltador.roskachestvo.data.local.db.DatabaseProvider
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.home_flow.filter_group.view.FilterGroupFragment
import veltador.roskachestvo.presentation.home_flow.filters.view.FiltersFragment
import veltador.roskachestvo.presentation.home_flow.product_card.view.ProductCardFragment
import veltador.roskachestvo.presentation.home_flow.products.view.ProductsFragment
import veltador.roskachestvo.presentation.home_flow.researches.view.ResearchesFragment
import veltador.roskachestvo.presentation.home_flow.sorting.view.SortingFragment

/** Jobs J5-J9: browse the catalogue, filter and sort, the product card, favourites and the shopping list from it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [CatalogueJobsTest.RecordingAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"])
class CatalogueJobsTest : AppTest() {

    /** Plays Firebase Analytics' part (its service is out of reach here): keeps each logged event. */
    @Implements(FirebaseAnalytics::class)
    class RecordingAnalytics {
        /**
         * Kept in the companion object, so it is shared by every test. The product card test
         * clears it just before the steps it checks, so earlier events don't count.
         */
        companion object { val events = mutableListOf<Pair<String, Bundle?>>() }

        @Implementation
        fun logEvent(name: String, params: Bundle?) { events.add(name to params) }
    }

    private lateinit var activity: AppActivity
    private var signedIn: ActivityController<AppActivity>? = null

    /**
     * The harness runs RxJava's io() on the main thread, where Room refuses queries; the database is built as the app
     * builds it and then told to accept them, as it does off the main thread in the app.
     */
    @Before
    fun roomAcceptsTheMainThread() {
        val db = DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication())
        RoomDatabase::class.java.getDeclaredField("mAllowMainThreadQueries").apply { isAccessible = true }.setBoolean(db, true)
    }

    @After
    fun closeSignedIn() {
        // runCatching keeps a failure during teardown from replacing the test's own result, and
        // the null check skips tests that never set a controller.
        runCatching { signedIn?.pause()?.stop()?.destroy() }
    }

    /**
     * Idles after launch so queued work from the launch has run before the test looks at the
     * screen.
     */
    private fun start() { activity = launch().get(); idle(3) }

    /**
     * Measures and lays out the decor at 720 by 1280 pixels on every call. Views added since the
     * last pass then have sizes and positions before they are read or clicked.
     */
    private fun root(): View = activity.window.decorView.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 720, 1280)
    }

    /**
     * The last visible BaseFragment is taken as the screen the user sees; if none is shown, last
     * throws NoSuchElementException.
     */
    private fun top(): Fragment = visibleFragments(activity.supportFragmentManager).last { it is veltador.roskachestvo.presentation.base.view.BaseFragment }

    private fun shown(): List<String> = texts(top().requireView().also { root() })

    /**
     * Depth-first list of the view and all its descendants, hidden ones included; callers filter
     * by isShown where it matters.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** Taps the shown text as a finger would: the text itself if it reacts, else the nearest ancestor that does. */
    private fun tap(text: String, scope: View = top().requireView()) {
        root()
        // Only shown TextViews with exactly this text count, and the first match in depth-first
        // order wins. A miss fails with every text in scope.
        val view = all(scope).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' in ${texts(scope)}")
        var target: View = view
        // Walks up until it reaches a CompoundButton or a view with a click listener. A text with
        // no reacting ancestor ends in a ClassCastException once the walk passes the root view.
        while (target !is CompoundButton && !target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        idle(2)
    }

    private fun tapId(id: Int) { root(); top().requireView().findViewById<View>(id).performClick(); idle(2) }

    private fun back() { activity.onBackPressed(); idle(2) }

    /**
     * Follows the category path that the group tests start from. The first two taps search the
     * whole window rather than only the top fragment.
     */
    private fun openGroup(group: String) {
        tap("Молочные продукты", activity.window.decorView)
        tap("Молоко и сливки", activity.window.decorView)
        tap(group)
    }

    /**
     * Drains every started intent from the shadow activity, so a later call sees only newer ones.
     * The list is reversed so the intents come in the order the taps started them, which the
     * product card test relies on.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()

    /**
     * Returns the query strings of every recorded request whose path ends with the given path, in
     * request order. A request without a query gives an empty string.
     */
    private fun queries(path: String) = server.requests.filter { it.path.endsWith(path) }.map { it.query ?: "" }

    private fun firstProductTitle(): String {
        // Child 0 of this list is the research row (the browse test opens the research from it),
        // so the first product is child 1.
        val list = top().requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
        return list.getChildAt(1).findViewById<TextView>(R.id.title_text_view).text.toString()
    }

    /**
     * Resolves the app's own instance from the global Koin context, so assertions see the same
     * objects the screens use.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get(T::class)

    @Test
    fun browseFromCategoriesToAProductCard() {
        start()
        tap("Молочные продукты", activity.window.decorView)
        // The subgroups are checked across the whole window, since root() returns the decor view.
        assertTrue(texts(root()).containsAll(listOf("Молоко и сливки", "Сыры")))
        tap("Молоко и сливки", activity.window.decorView)
        assertTrue(top() is ResearchesFragment)
        assertTrue(shown().toString(), shown().containsAll(listOf("Молоко", "Сливки", "29")))
        tap("Сливки")
        assertTrue(top() is ProductsFragment)
        assertTrue(shown().toString(), shown().containsAll(listOf("Исследование: сливки", "Все", "Со знаком качества", "Нарушители",
            "Сливки «Заречье» 10%", "Сливки «Луговая» 10%", "Сливки «Дубравка» 20%", "Не нашли нужный товар? Сообщите нам")))
        // Child 0 is the research row. Clicking it starts an intent whose address is the server's
        // host, the base URL cut before /rest, plus the research page path.
        val research = top().requireView().findViewById<RecyclerView>(R.id.rv_products_categories).getChildAt(0)
        research.performClick(); idle(2)
        assertEquals(server.baseUrl.substringBefore("/rest") + "/pages/researches/302", started().single().dataString)
        tap("Сливки «Дубравка» 20%")
        assertTrue(top() is ProductCardFragment)
        assertTrue(shown().toString(), shown().containsAll(listOf("ООО «Дубравка»", "Сливки «Дубравка» 20%", "156 ₽")))
    }

    @Test
    fun filterSortAndTagFilterTheProductsList() {
        start()
        openGroup("Молоко")
        // The first product before any filter or sort is recorded here, to compare with the
        // results later.
        assertEquals("Молоко «Ясное поле» 1,5%", firstProductTitle())
        tapId(R.id.filters_button)
        assertTrue(top() is FiltersFragment)
        assertTrue(shown().toString(), shown().containsAll(listOf("Регион производства", "Жирность", "1,5%", "6%", "Упаковка", "Картон")))
        // Ticks a fat value on the filters screen, then opens the region group to pick a region on
        // its own screen.
        tap("1,5%")
        tap("Регион производства")
        assertTrue(top() is FilterGroupFragment)
        tap("Московская область")
        // Applying on the group screen returns to the filters screen with the region listed;
        // applying again returns to the products list.
        tapId(R.id.apply_button)
        assertTrue(top() is FiltersFragment)
        assertTrue(shown().toString(), shown().contains("Московская область"))
        tapId(R.id.apply_button)
        assertTrue(top() is ProductsFragment)
        // The last request for this group must carry both chosen filters as query parameters.
        val filtered = queries("catalog/products/101").last()
        assertTrue(filtered, filtered.contains("filter[fat]=1_5") && filtered.contains("filter[region]=r01"))
        assertTrue(shown().containsAll(listOf("Молоко «Белая река» 1,5%", "Молоко «Родничок» 1,5%")))
        assertTrue(!shown().contains("Молоко «Ясное поле» 1,5%"))

        tapId(R.id.sorting_button)
        assertTrue(top() is SortingFragment)
        assertTrue(shown().toString(), shown().containsAll(listOf("По рейтингу", "Сначала дешевле", "Безопасность")))
        tap("Сначала дешевле")
        tapId(R.id.apply_button)
        assertTrue(top() is ProductsFragment)
        assertTrue(queries("catalog/products/101").last().contains("sorting=price_asc"))
        // With price ascending, the first row changes to a product the filters kept.
        assertEquals("Молоко «Белая река» 1,5%", firstProductTitle())

        // Tapping a tag row refetches the list with the tag as a query parameter.
        tap("Нарушители")
        val tagged = queries("catalog/products/101").last()
        assertTrue(tagged, tagged.contains("tag_filter=bad_quality"))
    }

    @Test
    fun productCardShowsItsRowsAndActs() {
        start()
        openGroup("Сливки")
        tap("Сливки «Дубравка» 20%")
        val card = top()
        val rows = shown()
        assertTrue(rows.toString(), rows.containsAll(listOf("ООО «Дубравка»", "Сливки «Дубравка» 20%", "156 ₽", "2.8",
            "Безопасен", "Несоответствие маркировке", "Производитель", "ООО «Дубравка»", "Документы", "+7 800 000-28-58")))
        assertTrue(rows.any { it.startsWith("Сливки «Дубравка» 20%. Товар прошёл") })

        val view = card.requireView()
        // The product image is picked by id among views with a click listener; tapping it expands
        // the bottom sheet.
        all(view).first { it.id == R.id.image && it.hasOnClickListeners() }.performClick(); idle(1)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(view.findViewById<View>(R.id.bottom_sheet)).state)

        // The first info button opens a balloon whose text names the criterion and its score out
        // of 5.
        val info = all(view).filter { it.id == R.id.btn_info }
        info.first().performClick(); idle(1)
        assertTrue(view.findViewById<View>(R.id.info_balloon).isShown)
        assertEquals("Оценка по показателю «Безопасность»: 3.0 из 5.", view.findViewById<TextView>(R.id.tv_info).text.toString())

        // Each of these taps starts an outside activity without leaving the card; started() then
        // returns them together, in tap order.
        tap("Документы"); tap("Протокол испытаний")
        tap("+7 800 000-28-58"); tap("info1028@maker.example"); tap(server.baseUrl.substringBefore("/rest") + "/pages/makers/1028")
        all(view).first { it.id == R.id.share_image_view }.performClick(); idle(1)
        val host = server.baseUrl.substringBefore("/rest")
        val intents = started()
        // The order is view (document), dial, e-mail, view (maker page) and the share chooser.
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER), intents.map { it.action })
        assertEquals("$host/pages/documents/protocol-1028", intents[0].dataString)
        // The tel: URI encodes the spaces as %20, so they are put back before comparing.
        assertEquals("tel:+7 800 000-28-58", intents[1].data!!.toString().replace("%20", " "))
        assertEquals("mailto:info1028@maker.example", intents[2].dataString)
        assertEquals("$host/pages/makers/1028", intents[3].dataString)
        // The chooser wraps the share intent. Its text is the product name, a newline and the
        // product page on the host.
        assertEquals("Сливки «Дубравка» 20%\n$host/pages/products/1028",
            (intents[4].getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))

        // The recommendations are the last RecyclerView in the card. Its child 0 opens a research
        // page outside the app, and scrolling to position 1 brings another product into view to
        // tap.
        val recommendations = all(view).filterIsInstance<RecyclerView>().last()
        recommendations.getChildAt(0).performClick(); idle(2)
        assertEquals("$host/pages/researches/302", started().single().dataString)
        recommendations.scrollToPosition(1)
        tap("Сливки «Заречье» 10%")
        assertTrue(shown().contains("ООО «Заречье»"))
        // Cleared here so only the events from the two back presses are checked.
        RecordingAnalytics.events.clear()
        back()
        back()
        assertTrue(top() is ProductsFragment)
        // Each productViewed event is reduced to its productId and source. The two back presses
        // must give exactly these two events, in this order.
        assertEquals(listOf("1029 product_card", "1028 products"), RecordingAnalytics.events.filter { it.first == "productViewed" }
            .map { "${it.second!!.getInt("productId")} ${it.second!!.getString("source")}" })
    }

    @Test
    fun favouriteAProductFromItsCard() {
        start()
        openGroup("Сливки")
        tap("Сливки «Дубравка» 20%")
        tapId(R.id.favorite_button)
        // The last POST to the favourites path must name the product and its type in the JSON
        // body.
        val add = server.requests.last { it.path.endsWith("/favorites") && it.method == "POST" }
        assertTrue(add.body, add.body.contains("\"id\":1028") && add.body.contains("\"type\":\"product\""))
        // The favourite is also stored locally, and is read through the same interactor the app
        // uses.
        assertEquals(listOf(1028), koin<FavoritesInteractor>().getLocalFavoriteProducts().blockingGet().map { it.productId })
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // A badge appears on the favourites tab once something is favourited.
        assertNotNull(bar.getBadge(R.id.item_favorite))
        // A second tap undoes both: the server gets a DELETE for the product's path and the local
        // list becomes empty.
        tapId(R.id.favorite_button)
        assertTrue(server.requests.any { it.method == "DELETE" && it.path.endsWith("/favorites/1028") })
        assertEquals(emptyList<Int>(), koin<FavoritesInteractor>().getLocalFavoriteProducts().blockingGet().map { it.productId })
    }

    /**
     * Returns the texts of the most recent popup window, joined with spaces; this is where the
     * add-to-list balloon appears.
     */
    private fun balloonText(): String =
        texts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).joinToString(" ")

    @Test
    fun guestAddsAProductToTheOfflineShoppingList() {
        start()
        openGroup("Сливки")
        tap("Сливки «Дубравка» 20%")
        // A guest's list lives only in Room. The product is found by going through list,
        // categories and products, and the server never sees a shopping list request.
        tapId(R.id.add_to_shoplist_button)
        val dao = koin<ShopListDao>()
        val list = dao.getShoplists().blockingGet().single()
        val products = dao.getCategoriesForShoplist(list.id).blockingGet().flatMap { dao.getProductsForCategory(it.id).blockingGet() }
        assertEquals(listOf(1028), products.map { it.product?.productId })
        assertTrue(balloonText(), balloonText().contains("Товар добавлен в список «${list.name}»"))
        assertTrue(server.requests.none { it.path.contains("shoppingList/") })
    }

    @Test
    fun signedInUserAddsAProductToTheFirstServerList() {
        // The server starts empty, so the user and the one list created for them are the only
        // ones.
        server.reset()
        server.addUser("buyer@example.com", "secret12", "Покупатель")
        val token = server.tokenFor("buyer@example.com")
        createList(token, "Дача")
        // The token and profile are written to the preferences the app reads before the activity
        // is built, so the app starts signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("AuthorizationPreferences", Context.MODE_PRIVATE).edit()
            .putString("ACCESS_TOKEN", token)
            .putString("PROFILE_MODEL", "{\"id\":1,\"username\":\"Покупатель\",\"email\":\"buyer@example.com\",\"is_subscribed\":false}")
            .commit()
        RxTestSchedulers.install()
        // Built here instead of through launch(), and kept in signedIn so the @After method closes
        // it.
        signedIn = Robolectric.buildActivity(AppActivity::class.java).setup()
        activity = signedIn!!.get(); idle(8)
        openGroup("Сливки")
        tap("Сливки «Дубравка» 20%")
        tapId(R.id.add_to_shoplist_button)
        // The add goes to the server list's product path with a catalogue-type body, and the local
        // Room lists stay empty.
        val add = server.requests.last { it.method == "POST" && it.path.matches(Regex(".*/shoppingList/\\d+/product")) }
        assertTrue(add.body, add.body.contains("\"type\":\"catalog\"") && add.body.contains("\"id\":1028"))
        assertTrue(balloonText(), balloonText().contains("Товар добавлен в список «Дача»"))
        assertEquals(emptyList<Any>(), koin<ShopListDao>().getShoplists().blockingGet())
    }

    @Test
    fun userSignedInThroughTheLoginScreensAddsToTheirServerList() {
        start()
        server.addUser("buyer@example.com", "secret12", "Покупатель")
        val listId = createList(server.tokenFor("buyer@example.com"), "Дача")
        // Signs in through the profile tab's screens, entering the e-mail and then the password,
        // and presses back once before following the catalogue path.
        tapId(R.id.profile_container)
        tapId(R.id.login_button)
        top().requireView().findViewById<EditText>(R.id.email_edit_text).setText("buyer@example.com")
        tapId(R.id.continue_button)
        top().requireView().findViewById<EditText>(R.id.password_edit_text).setText("secret12")
        tapId(R.id.enter_button)
        back()
        openGroup("Сливки")
        tap("Сливки «Дубравка» 20%")
        tapId(R.id.add_to_shoplist_button)
        val add = server.requests.last { it.method == "POST" && it.path.contains("/shoppingList/") }
        // The product must go to the list created above, addressed by its id.
        assertTrue(add.path, add.path.endsWith("/shoppingList/$listId/product") && add.body.contains("\"id\":1028"))
        assertTrue(balloonText(), balloonText().contains("Товар добавлен в список «Дача»"))
    }

    @Test
    fun unknownProductShowsTheServersMessage() {
        // Plants a product id the server doesn't know in the opened-products history, which the
        // search field shows when tapped.
        RuntimeEnvironment.getApplication().getSharedPreferences("SearchPreferences", Context.MODE_PRIVATE).edit()
            .putString("OPENED_PRODUCTS_HISTORY", "[{\"id\":9999,\"title\":\"Йогурт снят с продажи\"}]").commit()
        start()
        tapId(R.id.search_edit_text)
        tap("Йогурт снят с продажи")
        assertTrue(top() is ProductCardFragment)
        assertTrue(server.requests.any { it.path.endsWith("/product/9999") })
        // The card opens and asks the server for the product, and the toast shows the server's
        // message.
        assertEquals("Товар не найден", ShadowToast.getTextOfLatestToast()?.trim())
    }
}
