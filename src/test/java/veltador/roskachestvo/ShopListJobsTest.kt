/*
 * Drives the shopping-list and favourites screens of the whole app under Robolectric. It checks
 * them against the requests the test server recorded and against the Room tables behind guest
 * lists. Tests seed the server directly through call and createList with a token, sign in by
 * writing that token and a profile into AuthorizationPreferences, then switch bottom-navigation
 * tabs and act on views. Views are found in every window, not only the activity's, by reading the
 * platform's window list through reflection, so dialogs and balloons are reached the same way as
 * screens. Each lookup lays those windows out first, and start() must run before any helper that
 * uses activity.
 */
package veltador.roskachestvo

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import veltador.roskachestvo.AppTestSupport.call
import veltador.roskachestvo.AppTestSupport.createList
import veltador.roskachestvo.AppTestSupport.idle
import veltador.roskachestvo.AppTestSupport.launch
import veltador.roskachestvo.AppTestSupport.server
import veltador.roskachestvo.AppTestSupport.texts
import veltador.roskachestvo.AppTestSupport.visibleFragments
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.favorites_flow.favorites.mvp.FavoritesPresenter
import veltador.roskachestvo.presentation.home_flow.article.view.ArticleFragment
import veltador.roskachestvo.presentation.home_flow.feedback.view.FeedbackFragment
import veltador.roskachestvo.presentation.home_flow.home.view.HomeFragment
import veltador.roskachestvo.presentation.home_flow.login.view.LoginFragment
import veltador.roskachestvo.presentation.home_flow.product_card.view.ProductCardFragment
import veltador.roskachestvo.presentation.search_flow.search.view.SearchFragment
import veltador.roskachestvo.presentation.shoplist_flow.articles.view.RecommendationArticleFragment
import veltador.roskachestvo.presentation.shoplist_flow.invite.view.ShopListInviteFragment
import veltador.roskachestvo.presentation.shoplist_flow.recommendations.view.ShopListRecommendationsFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view.ShopListGuideFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.ShopListFragment
import veltador.roskachestvo.presentation.shoplist_flow.users.view.ShopListUsersFragment

/** J31-J40: shopping lists and favourites, driven from the app's start against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShopListJobsTest : AppTest() {

    /**
     * Set by start() and read by the tab, back and shadow helpers.
     */
    private lateinit var activity: AppActivity

    // ---------------- J31, J37, J38: view the lists ----------------

    @Test
    fun signedInUserSeesServerListsWithGuideCategoriesOtherAndResearchRow() {
        start()
        // Server data is created before the tab is opened, so the first list request already
        // returns it.
        val token = signIn("anna@example.com")
        val id = createList(token, "Неделя")
        // One catalogue product by id and one custom product by name: the two kinds the list
        // shows.
        call("POST", "shoppingList/$id/product", """{"type":"catalog","id":1001}""", token)
        call("POST", "shoppingList/$id/product", """{"type":"custom","name":"Хлеб"}""", token)
        tab(R.id.item_shoplist)
        // The list request carries the stored token in the X-auth-token header.
        assertTrue(server.requests.any { it.path.endsWith("/shoppingList") && it.method == "GET" && it.headers["X-auth-token"] == token })

        // first use: the guide overlay covers the list until "agree"
        val guide = view(R.id.shoplist_guide)
        assertTrue(guide.isShown)
        // Agreeing hides the guide; the same view object is checked again, so it stays in the
        // hierarchy but is no longer shown.
        click(view(R.id.agree_button))
        assertFalse(guide.isShown)

        click(row("Неделя"))
        // The opened list groups the catalogue product under its category heading and the custom
        // product under the Other heading, followed by the research row, which opens the feedback
        // form.
        assertShows("Молоко", "Молоко «Белая река» 1,5%", "Другое", "Хлеб", "Отправить товар на исследование")
        click(row("Отправить товар на исследование"))
        assertTrue(shown<FeedbackFragment>() != null)
    }

    // ---------------- J32: create, rename, delete ----------------

    @Test
    fun signedInUserCreatesRenamesAndDeletesAList() {
        start()
        signIn("anna@example.com")
        tab(R.id.item_shoplist)
        click(view(R.id.create_shoplist))
        // done types the name and presses the keyboard's done action, and that action is what
        // submits the dialog.
        done(view(R.id.et_shoplist_name) as EditText, "Дача")
        // The request body is compared as an exact string, so field order and spacing matter.
        assertEquals("""{"name":"Дача"}""", last("POST", "/shoppingList")?.body)
        assertShows("Дача")

        // The toolbar edit item switches the rows into edit mode, which shows each row's edit
        // button.
        shown<ShopListFragment>()!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_edit, 0)
        idle()
        click(row("Дача").findViewById(R.id.bn_edit_shoplist))
        // The row's edit button opens a dialog with rename and delete; rename reopens the name
        // field.
        click(dialogView(R.id.rename_button))
        done(view(R.id.et_shoplist_name) as EditText, "Дача летом")
        // The rename path contains /shoppingList/rename/, which last matches by substring.
        assertEquals("""{"name":"Дача летом"}""", last("POST", "/shoppingList/rename/")?.body)

        click(row("Дача летом").findViewById(R.id.bn_edit_shoplist))
        // Delete asks for confirmation in an AlertDialog, and its positive button sends the
        // DELETE.
        click(dialogView(R.id.delete_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNotNull(last("DELETE", "/shoppingList/"))
        // After deletion a message naming the list is shown, and with no lists left the empty
        // state appears.
        assertShows("Список «Дача летом» удалён")
        assertShows("У вас пока нет списков покупок")
    }

    @Test
    fun guestStartsEmptyKeepsListInRoomAndRenameOrInviteOffersRegistration() {
        start()
        tab(R.id.item_shoplist)
        // With no token, the empty state shows at once.
        assertShows("У вас пока нет списков покупок")
        click(view(R.id.create_shoplist))
        done(view(R.id.et_shoplist_name) as EditText, "Мой список")
        // The guest's list goes only to Room; no request path mentions shoppingList.
        assertEquals(listOf("Мой список"), dao().getShoplists().blockingGet().map { it.name })
        assertTrue(server.requests.none { it.path.contains("shoppingList") })

        // Invite and rename both lead a guest to registration: invite shows a prompt dialog,
        // dismissed here, and rename's dialog has a register button that opens the login screen.
        click(row("Мой список").findViewById(R.id.bn_add_user))
        assertTrue(dialogTexts().contains("Зарегистрируйтесь, чтобы пользоваться списками покупок"))
        (ShadowDialog.getLatestDialog() as Dialog).dismiss()
        click(row("Мой список").findViewById(R.id.bn_rename))
        click(dialogView(R.id.register_button))
        assertTrue(shown<LoginFragment>() != null)
    }

    // ---------------- J33: products ----------------

    @Test
    fun signedInUserAddsChecksUnchecksAndDeletesACustomProduct() {
        start()
        val token = signIn("anna@example.com")
        // The list is created on the server so the add button puts the product into it; its id
        // appears in the paths asserted below.
        val id = createList(token, "Неделя")
        tab(R.id.item_shoplist)
        click(view(R.id.fab_add_item_in_shoplist))
        done(view(R.id.et_product_name) as EditText, "Хлеб")
        assertEquals("""{"type":"custom","name":"Хлеб"}""", last("POST", "/shoppingList/$id/product")?.body)

        // Each checkbox click sends one PUT with is_marked flipped: true first, then false.
        val checkBox = row("Хлеб").findViewById<View>(R.id.cb_product)
        click(checkBox)
        assertEquals("""{"is_marked":true}""", last("PUT", "/shoppingList/$id/product/")?.body)
        click(row("Хлеб").findViewById(R.id.cb_product))
        assertEquals("""{"is_marked":false}""", last("PUT", "/shoppingList/$id/product/")?.body)
        // Deleting sends a DELETE for the product, and its text leaves every window.
        click(row("Хлеб").findViewById(R.id.bn_delete_product))
        assertNotNull(last("DELETE", "/shoppingList/$id/product/"))
        assertFalse(screen().contains("Хлеб"))
    }

    @Test
    fun guestProductsGoToRoomAndAreSyncedAfterLogin() {
        start()
        // The account exists on the server but the app starts as a guest, so everything up to the
        // login goes to Room.
        server.addUser("anna@example.com", "secret123", "Анна")
        tab(R.id.item_shoplist)
        click(view(R.id.create_shoplist))
        done(view(R.id.et_shoplist_name) as EditText, "Мой список")
        click(view(R.id.fab_add_item_in_shoplist))
        done(view(R.id.et_product_name) as EditText, "Кефир")
        click(row("Кефир").findViewById(R.id.cb_product))
        // The checked state is kept in the Room row of the only guest list.
        assertTrue(dao().getCustomProductsForShoplist(dao().getShoplists().blockingGet()[0].id).blockingGet().single().checked)

        // The register row leads into the login flow, which is typed through as a user would, so
        // the app's own sync after login runs.
        click(row("Зарегистрироваться").findViewById(R.id.bn_register))
        (view(R.id.email_edit_text) as EditText).setText("anna@example.com")
        click(view(R.id.continue_button))
        (view(R.id.password_edit_text) as EditText).setText("secret123")
        click(view(R.id.enter_button))
        idle(2)

        // The sync sends the guest list with no catalogue products and the custom product with its
        // mark, as one JSON string compared exactly.
        assertEquals(
            """{"name":"Мой список","products":[],"custom_products":[{"name":"Кефир","is_marked":true}]}""",
            last("POST", "/shoppingList/sync")?.body
        )
        // After a successful sync the Room copy is removed, and the list shown comes from the
        // server without the register row.
        assertTrue(dao().getShoplists().blockingGet().isEmpty())
        assertTrue(shown<ShopListFragment>() != null)
        assertShows("Мой список", "Кефир")
        assertFalse(screen().contains("Зарегистрироваться"))
    }

    // ---------------- J34: share ----------------

    @Test
    fun shareSendsTheListAsText() {
        start()
        val token = signIn("anna@example.com")
        val id = createList(token, "Неделя")
        call("POST", "shoppingList/$id/product", """{"type":"catalog","id":1001}""", token)
        call("POST", "shoppingList/$id/product", """{"type":"custom","name":"Хлеб"}""", token)
        tab(R.id.item_shoplist)
        // Share builds a text and starts it through a chooser; the actual share intent is the
        // chooser's EXTRA_INTENT.
        click(row("Неделя").findViewById(R.id.bn_share))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text is the list name, then one line per product prefixed with a dash: here the
        // catalogue product, then the custom one.
        assertEquals("Неделя\n— Молоко «Белая река» 1,5%\n— Хлеб", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    // ---------------- J35: users ----------------

    @Test
    fun ownerInvitesAUserByEmailAndRemovesHim() {
        start()
        val token = signIn("anna@example.com")
        val id = createList(token, "Неделя")
        tab(R.id.item_shoplist)
        // The add-user button on a list opens its users screen, and that screen's action button
        // starts an invite.
        click(row("Неделя").findViewById(R.id.bn_add_user))
        click(view(R.id.action_button))
        assertTrue(shown<ShopListInviteFragment>() != null)
        (view(R.id.email_edit_text) as EditText).setText("boris@example.com")
        click(view(R.id.invite_button))
        // Inviting posts the email to the list's user path and returns to the users screen.
        assertEquals("""{"email":"boris@example.com"}""", last("POST", "/shoppingList/$id/user")?.body)

        assertTrue(shown<ShopListUsersFragment>() != null)
        // A second user is invited so that one row remains after the first is removed.
        click(view(R.id.action_button))
        (view(R.id.email_edit_text) as EditText).setText("vera@example.com")
        click(view(R.id.invite_button))
        val user = row("boris@example.com", R.id.users_recycler_view)
        click(user.findViewById(R.id.chb_user))
        // Applied after the checkbox click, so only the delete below runs with deferred
        // main-thread results.
        mainThreadResultsComeLater()
        // With a user checked, the action button reads Delete and removes the checked users.
        assertEquals("Удалить", (view(R.id.action_button) as TextView).text.toString())
        click(view(R.id.action_button))
        assertNotNull(last("DELETE", "/shoppingList/$id/user/"))
        assertFalse(screen().contains("boris@example.com"))
        // the row that stays shows its own user, who was not checked
        assertFalse(row("vera@example.com", R.id.users_recycler_view).findViewById<CheckBox>(R.id.chb_user).isChecked)
    }

    @Test
    fun invitedGuestLeavesTheList() {
        start()
        server.addUser("anna@example.com", "secret123", "Анна")
        // The owner's token creates the list, and the signed-in user is a second account added to
        // it by a direct call, so the app shows a list it does not own.
        val owner = server.tokenFor("anna@example.com")
        val id = createList(owner, "Общий")
        signIn("boris@example.com")
        call("POST", "shoppingList/$id/user", """{"email":"boris@example.com"}""", owner)
        tab(R.id.item_shoplist)
        click(row("Общий").findViewById(R.id.bn_add_user))
        // A non-owner's users screen offers leaving; the second button confirms, and the app
        // returns to an empty lists screen.
        click(view(R.id.leave_shop_list_button))
        click(view(R.id.leave_button))
        assertNotNull(last("POST", "/shoppingList/$id/leave"))
        assertTrue(shown<ShopListFragment>() != null)
        assertShows("У вас пока нет списков покупок")
    }

    @Test
    fun invalidInviteEmailAndAChangeTheServerRefusesShowTheirErrors() {
        start()
        server.addUser("anna@example.com", "secret123", "Анна")
        val owner = server.tokenFor("anna@example.com")
        val shared = createList(owner, "Общий")
        val token = signIn("boris@example.com")
        call("POST", "shoppingList/$shared/user", """{"email":"boris@example.com"}""", owner)
        // The signed-in user has one shared list owned by another account and one list of their
        // own.
        createList(token, "Мой")
        tab(R.id.item_shoplist)

        // Renaming the shared list is sent and refused by the server; its message is shown as a
        // toast, trimmed of surrounding whitespace, and the old name stays.
        click(row("Общий").findViewById(R.id.bn_rename))
        done(view(R.id.et_shoplist_name) as EditText, "Мой общий")
        assertEquals("Это может сделать только владелец списка", ShadowToast.getTextOfLatestToast().trim())
        assertShows("Общий")

        click(row("Мой").findViewById(R.id.bn_add_user))
        click(view(R.id.action_button))
        (view(R.id.email_edit_text) as EditText).setText("boris@")
        // Counting requests before the invite shows that the malformed email is stopped on the
        // device: the error is shown and no request is added.
        val sent = server.requests.size
        click(view(R.id.invite_button))
        assertTrue(view(R.id.error_email_text_view).isShown)
        assertEquals(sent, server.requests.size)
    }

    // ---------------- J36, J37: recommendations ----------------

    @Test
    fun recommendationsOpenAfterTheGuideAndLeadToProductsViolatorsAndArticles() {
        start()
        val token = signIn("anna@example.com")
        val id = createList(token, "Неделя")
        call("POST", "shoppingList/$id/product", """{"type":"catalog","id":1001}""", token)
        tab(R.id.item_shoplist)
        // The first-use guide on the lists tab is agreed first, so the next guide seen is the one
        // for recommendations.
        click(view(R.id.agree_button))
        click(row("Неделя"))
        // The first tap on a product's recommendations button shows the recommendations guide;
        // after agreeing, the list is back, and openRecommendations opens the recommendations
        // dialog.
        click(row("Молоко «Белая река» 1,5%").findViewById(R.id.bn_recommendations))
        assertTrue(shown<ShopListGuideFragment>() != null)
        click(view(R.id.agree_button))
        assertTrue(shown<ShopListFragment>() != null)

        openRecommendations()
        // The dialog loads recommendations for the product and shows an article title; its buttons
        // lead to good products, bad products and articles.
        assertNotNull(last("GET", "/recommendations"))
        assertTrue(dialogTexts().contains("Как выбрать молоко"))
        click(dialogView(R.id.all_recommendations_button))
        assertTrue(shown<ShopListRecommendationsFragment>() != null)
        assertTrue(last("GET", "/recommendations/goodProducts")!!.query!!.contains("page=1"))
        assertShows("Рекомендуем", "Нарушители", "Молоко «Белая река» 1,5%")
        // Scrolling the content far down reaches the end of the list, which makes the screen
        // request page 2.
        view(R.id.main_content).scrollTo(0, 5000)
        idle()
        assertTrue(last("GET", "/recommendations/goodProducts")!!.query!!.contains("page=2"))
        // Opening a recommended product shows its card; two backs then return to the list for the
        // next dialog.
        click(row("Молоко «Луговая» 2,5%", R.id.rv_products_categories))
        assertTrue(shown<ProductCardFragment>() != null)

        activity.onBackPressed(); idle(); activity.onBackPressed(); idle()
        openRecommendations()
        click(dialogView(R.id.all_bad_products_button))
        assertNotNull(last("GET", "/recommendations/badProducts"))
        assertShows("Молоко «Лесная поляна» 2,5%")

        activity.onBackPressed(); idle()
        // After the bad products screen, one back is enough to be on the list again.
        openRecommendations()
        click(dialogView(R.id.all_articles_button))
        assertTrue(shown<RecommendationArticleFragment>() != null)
        click(row("Как выбрать молоко", R.id.rv_articles))
        assertTrue(shown<ArticleFragment>() != null)
    }

    private fun openRecommendations() {
        // Taps the recommendations button in that catalogue product's row, which must be in a
        // shown list.
        click(row("Молоко «Белая река» 1,5%").findViewById(R.id.bn_recommendations))
    }

    // ---------------- J39: favourites ----------------

    @Test
    fun favouritesShowProductsByCategoryAndArticlesAndOpenThem() {
        start()
        // A guest has a uid but no token, and favourites are added on the server under that uid.
        val uid = koin<AuthorizationPreferences>().uid
        for (body in listOf("""{"type":"product","id":1001}""", """{"type":"product","id":1030}""", """{"type":"article","id":2001}""")) {
            call("POST", "favorites", body, null, uid)
        }
        tab(R.id.item_favorite)
        favouritesTab(0)
        // Products are grouped under category headings, and a guest also sees a hint to log in.
        assertShows("Молоко", "Молоко «Белая река» 1,5%", "Сыр твёрдый", "Сыр «Горный край» 45%")
        assertTrue(view(R.id.login_hint_text_view).isShown)

        favouritesTab(1)
        // The articles tab lists favourite articles; tapping one opens it, and back returns to
        // favourites.
        click(row("Как выбрать молоко", R.id.articles_recycler_view))
        assertTrue(shown<ArticleFragment>() != null)
        activity.onBackPressed(); idle()
        favouritesTab(0)
        click(row("Сыр «Горный край» 45%", R.id.rv_products))
        assertTrue(shown<ProductCardFragment>() != null)
    }

    @Test
    fun emptyFavouritesLeadToTheCatalogueAndToSearch() {
        start()
        tab(R.id.item_favorite)
        favouritesTab(0)
        // With no favourites, the products tab shows an empty state whose button switches the
        // bottom bar to home.
        assertTrue(view(R.id.empty_products_container).isShown)
        click(view(R.id.go_to_catalog))
        assertEquals(R.id.item_home, bar().selectedItemId)
        assertTrue(shown<HomeFragment>() != null)

        tab(R.id.item_favorite)
        favouritesTab(1)
        // The articles tab's empty state leads to search, also under the home tab.
        click(view(R.id.go_to_search))
        assertEquals(R.id.item_home, bar().selectedItemId)
        assertTrue(shown<SearchFragment>() != null)
    }

    // ---------------- J40: favourite to a shopping list ----------------

    @Test
    fun favouriteProductGoesToTheFirstListWithBadgeAndMovesToAnother() {
        start()
        val token = signIn("anna@example.com")
        val first = createList(token, "Первый")
        val second = createList(token, "Второй")
        // Two lists exist, created in this order, plus one favourite product.
        call("POST", "favorites", """{"type":"product","id":1001}""", token)
        tab(R.id.item_shoplist)
        tab(R.id.item_favorite)
        favouritesTab(0)
        // Adding from favourites posts the product to the first list, shows a balloon naming that
        // list and puts a badge on the lists tab.
        click(row("Молоко «Белая река» 1,5%", R.id.rv_products).findViewById(R.id.add_to_shoplist_button))
        assertEquals("""{"type":"catalog","id":1001}""", last("POST", "/shoppingList/$first/product")?.body)
        assertShows("Товар добавлен в список «Первый»")
        assertNotNull(bar().getBadge(R.id.item_shoplist))

        // The balloon's action offers the other lists; picking the second deletes the product from
        // the first and posts it to the second.
        click(view(R.id.balloon_action_btn))
        click(row("Второй", R.id.recycler_view))
        assertNotNull(last("DELETE", "/shoppingList/$first/product/"))
        assertEquals("""{"type":"catalog","id":1001}""", last("POST", "/shoppingList/$second/product")?.body)
        assertShows("Товар перемещён в список «Второй»")
        // Read straight from the server, with the lists expected in creation order: 0 categories
        // for the first and 1 for the second.
        val lists = JsonParser().parse(call("GET", "shoppingList", null, token)).asJsonObject["response"].asJsonArray
        assertEquals(listOf(0, 1), lists.map { it.asJsonObject["categories"].asJsonArray.size() })

        // Visiting the lists tab clears the badge.
        tab(R.id.item_shoplist)
        assertNull(bar().getBadge(R.id.item_shoplist))
    }

    // ---------------- helpers ----------------

    /** The favourites tab kept in a static field outlives the test's app process otherwise. */
    @After
    fun productsTabAgain() {
        // The field is static, so setInt takes null as its receiver; index 0 is the products tab.
        FavoritesPresenter::class.java.getDeclaredField("currentSelectedTabIndex").apply { isAccessible = true }.setInt(null, 0)
    }

    private fun start() {
        activity = launch().get()
        idle(2)
    }

    /**
     * As in the app, results observed on the main thread arrive on a later pass of the main looper (the users screen
     * walks the chosen users while their delete calls run).
     */
    private fun mainThreadResultsComeLater() {
        // Routes the main-thread scheduler through one built on the main Looper, so emissions are
        // posted as messages instead of running in place.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    /**
     * Resolves T from the app's Koin container, the same instances the screens use.
     */
    private inline fun <reified T> koin(): T = GlobalContext.get().get()

    private fun dao(): ShopListDao = koin()

    /** A registered account signed in the way the app stores a login. Returns its token. */
    private fun signIn(email: String): String {
        // The text before '@' doubles as the display name, and the password is fixed, so sign-ins
        // through the login screen must use it.
        val id = server.addUser(email, "secret123", email.substringBefore('@'))
        val token = server.tokenFor(email)
        // Storing the token and a ProfileModel is enough for the app to act signed in with no
        // login requests; the profile reuses the id addUser returned.
        koin<AuthorizationPreferences>().apply {
            accessToken = token
            profile = ProfileModel(id, email.substringBefore('@'), email, null, false)
        }
        return token
    }

    private fun last(method: String, pathPart: String) =
        server.requests.lastOrNull { it.method == method && it.path.contains(pathPart) }

    private fun bar(): BottomNavigationView = activity.findViewById(R.id.bottom_navigation)

    private fun tab(item: Int) {
        // Setting selectedItemId drives the same path as tapping the tab.
        bar().selectedItemId = item
        idle(2)
    }

    private fun favouritesTab(position: Int) {
        // Selects a tab by position; the tests use 0 for products and 1 for articles.
        view(R.id.favorites_tab_layout).let { it as TabLayout }.getTabAt(position)!!.select()
        idle()
    }

    private inline fun <reified T : Fragment> shown(): T? =
        visibleFragments(activity.supportFragmentManager).lastOrNull { it is T } as T?

    private fun layout(root: View) {
        // 720 × 1280 px is the 360 × 640dp screen from the configured xhdpi qualifiers, at 2 px
        // per dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
    }

    /** Every window's root view (the activity, dialogs, balloons), laid out. */
    private fun roots(): List<View> {
        // WindowManagerGlobal is hidden platform API reached through reflection; its mViews field
        // holds the root view of every added window, in the order they were added.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        // The list is copied before use, hidden windows are skipped, and each shown root is laid
        // out so its lists bind their rows.
        return views.toList().filter { it.isShown }.onEach { layout(it) }
    }

    /**
     * Gathers all texts of every shown window, in window order.
     */
    private fun screen(): List<String> = roots().flatMap { texts(it) }

    private fun assertShows(vararg text: String) {
        val shown = screen()
        assertTrue("want ${text.toList()} in $shown", shown.containsAll(text.toList()))
    }

    /**
     * Only the most recently created dialog is read.
     */
    private fun dialogTexts(): List<String> = texts((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView)

    private fun dialogView(id: Int): View = (ShadowDialog.getLatestDialog() as Dialog).findViewById(id)

    /** The shown view with the id in any window, the innermost screen first. */
    private fun view(id: Int): View =
        roots().reversed().flatMap { all(it) }.firstOrNull { it.id == id && it.isShown } ?: error("no shown view ${activity.resources.getResourceEntryName(id)}")

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** The RecyclerView row (by default of the shop list) that shows the text, in any shown list with the id. */
    private fun row(text: String, list: Int = R.id.rv_shop_list): View {
        // Only rows a RecyclerView has bound and attached are seen, and a row matches when one of
        // its texts equals the wanted text exactly, not by substring.
        val rows = roots().reversed().flatMap { all(it) }.filter { it.id == list && it.isShown && it is RecyclerView }
            .flatMap { recycler -> (0 until (recycler as RecyclerView).childCount).map { recycler.getChildAt(it) } }
        return rows.firstOrNull { texts(it).contains(text) } ?: error("no row '$text' in ${rows.map { texts(it) }}")
    }

    private fun click(view: View) {
        // No layout here, because the next lookup through roots() lays the windows out.
        view.performClick()
        idle()
    }

    private fun done(input: EditText, text: String) {
        input.setText(text)
        // onEditorAction with DONE runs the field's editor-action listener as the keyboard's done
        // key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
    }
}
