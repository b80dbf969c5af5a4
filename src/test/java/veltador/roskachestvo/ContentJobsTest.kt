/*
 * Robolectric tests that drive AppActivity through stories, articles, news and tips, comments,
 * hints, info pages and push notifications. They check the screens and the requests the shared
 * test server recorded. Each test launches the activity, optionally with the type and id extras a
 * notification carries. After every action the harness idles and lays the window out again at 720
 * by 1280, so new views can be found and clicked. Screens are reached through the last visible
 * fragment of a type, views through a search that skips hidden branches, and popups through the
 * window manager's list of root views.
 */
package veltador.roskachestvo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import veltador.roskachestvo.AppTestSupport.idle
import veltador.roskachestvo.AppTestSupport.launch
import veltador.roskachestvo.AppTestSupport.server
import veltador.roskachestvo.AppTestSupport.texts
import veltador.roskachestvo.AppTestSupport.visibleFragments
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.prefs.StoriesPreferences
import veltador.roskachestvo.messaging.AppFirebaseMessagingService
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view.ArticlesBySectionFragment
import veltador.roskachestvo.presentation.home_flow.article.hintdetails.HintDetailsFragment
import veltador.roskachestvo.presentation.home_flow.article.view.ArticleFragment
import veltador.roskachestvo.presentation.home_flow.article_comments.view.ArticleCommentsFragment
import veltador.roskachestvo.presentation.home_flow.article_gallery.view.ArticleGalleryFragment
import veltador.roskachestvo.presentation.home_flow.articles.view.ArticlesFragment
import veltador.roskachestvo.presentation.home_flow.comment_comments.view.CommentCommentsFragment
import veltador.roskachestvo.presentation.home_flow.create_password.view.CreatePasswordFragment
import veltador.roskachestvo.presentation.home_flow.info_page.view.InfoPageFragment
import veltador.roskachestvo.presentation.home_flow.login.view.LoginFragment
import veltador.roskachestvo.presentation.home_flow.product_card.view.ProductCardFragment
import veltador.roskachestvo.presentation.home_flow.stories.group.view.StoryGroupHolderFragment
import veltador.roskachestvo.presentation.home_flow.stories.view.StoryFragment

/** Stories, articles, news and tips, comments, detailed research, info pages and pushes (J2, J3, J10-J16, J26). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ContentJobsTest : AppTest() {

    private lateinit var controller: ActivityController<AppActivity>
    /**
     * Read from the controller on each use, so it follows whichever controller the last start or
     * launch set.
     */
    private val activity get() = controller.get()

    // ---------------- helpers ----------------

    private fun start(type: String? = null, id: String? = null) {
        // Type and id extras are added only when a type is given; otherwise null is passed. Three
        // rounds of idling and layout let screens that load in steps settle.
        controller = launch(type?.let { Intent().putExtra("type", it).putExtra("id", id) })
        repeat(3) { idle(1); layout() }
    }

    private fun layout() {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 1280)
    }

    /**
     * The last visible fragment of the type is the one on top. A miss fails and lists the visible
     * fragments.
     */
    private inline fun <reified T : Fragment> shown(): T =
        visibleFragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull()
            ?: throw AssertionError("${T::class.simpleName} not shown: ${visibleFragments(activity.supportFragmentManager)}")

    /**
     * Every action is followed by idling and a fresh layout, so views created in response are
     * measured before the next lookup.
     */
    private fun click(view: View, seconds: Long = 1) {
        view.performClick()
        idle(seconds)
        layout()
    }

    private fun back() {
        activity.onBackPressed()
        idle(1)
        layout()
    }

    /** Every shown view with the id below the root. */
    private fun all(root: View, id: Int): List<View> = when {
        !root.isShown -> emptyList()
        root is ViewGroup -> listOfNotNull(root.takeIf { it.id == id }) + (0 until root.childCount).flatMap { all(root.getChildAt(it), id) }
        else -> listOfNotNull(root.takeIf { it.id == id })
    }

    /**
     * Matches only the end of the path, so a caller can give a trailing part such as article/2001;
     * queries are checked separately.
     */
    private fun requests(method: String, path: String) = server.requests.filter { it.method == method && it.path.endsWith(path) }

    /**
     * Pops the latest started intent, so two calls in a row return different intents; it fails
     * when none is left.
     */
    private fun lastStarted(): Intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("nothing started")

    private fun scroll(recycler: RecyclerView) {
        // Scrolls far past any list's length so the last items are shown and the screen's scroll
        // handling can ask for the next page.
        recycler.scrollBy(0, 20000)
        idle(1)
        layout()
    }

    /**
     * Resolved from Koin on each read, so it is the app's own instance.
     */
    private val prefs get() = GlobalContext.get().get<AuthorizationPreferences>()

    /**
     * The user is created on the server first so the token is valid there. The stored profile
     * repeats the same id, name and e-mail.
     */
    private fun signIn() {
        val id = server.addUser("reader@example.com", "secret12", "Читатель")
        prefs.accessToken = server.tokenFor("reader@example.com")
        prefs.profile = ProfileModel(id, "Читатель", "reader@example.com", null, false)
    }

    /** The root views of every window, popups included (the hint balloon). */
    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        // Reads the private view list of WindowManagerGlobal by reflection; toList copies it, so
        // later window changes don't alter the returned list.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /**
     * Story pages are child fragments of the holder. The page whose KEY_STORY_NUMBER argument
     * equals the index is chosen, so the lookup doesn't depend on fragment order.
     */
    private fun storyPage(holder: StoryGroupHolderFragment, index: Int): View =
        holder.childFragmentManager.fragments.filterIsInstance<StoryFragment>()
            .first { it.requireArguments().getInt("KEY_STORY_NUMBER") == index }.requireView()

    // ---------------- jobs ----------------

    @Test
    fun storiesShowReadFavouriteVoteAndRememberProgress() {
        start()
        // answers come from the network later, as on a device: the groups open the viewer, whose stories then
        // arrive after it has resumed
        val network = TestScheduler()
        // From here, io() work is queued on the TestScheduler and runs only when triggered, so the
        // viewer opens before its stories arrive.
        RxJavaPlugins.setIoSchedulerHandler { network }
        // Child 1 of the stories row opens its group in the viewer.
        click(activity.findViewById<RecyclerView>(R.id.stories_recycler_view).getChildAt(1))
        // Each round runs the network work queued so far, then idles and lays out what it
        // produced.
        repeat(2) { network.triggerActions(); idle(1); layout() }
        // io() work runs at once again for the rest of the test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val holder = shown<StoryGroupHolderFragment>()
        var page = storyPage(holder, 1)
        assertTrue(texts(page).toString(), texts(page).containsAll(listOf("Как выбрать молоко", "Пять правил, которые помогут выбрать хорошее молоко.")))

        // The read button fetches the article once and opens its page on the server's host outside
        // the app.
        click(page.findViewById(R.id.read_button))
        assertEquals(1, requests("GET", "article/2001").size)
        assertEquals("${server.host}/pages/articles/2001", lastStarted().data.toString())
        click(page.findViewById(R.id.favorite_button))
        assertTrue(requests("POST", "favorites").single().body.contains("2001"))

        val next = page.findViewById<View>(R.id.next_button)
        // The next button is driven by a touch down and up 10 ms apart rather than a click;
        // afterwards the same page shows the next story.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        next.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(1)
        assertTrue(texts(page).toString(), texts(page).contains("Итоги исследования молока"))
        // Progress is saved per group, so group 2 now remembers story index 1.
        assertEquals(1, StoriesPreferences(activity).getLastViewedStoryIndex(2))

        val pager = holder.requireView().findViewById<ViewPager2>(R.id.storyGroupViewPager)
        // Switches pages without animation. Page 2 is a research story, whose read button fetches
        // the research and opens its page.
        pager.setCurrentItem(2, false); idle(1); layout()
        page = storyPage(holder, 2)
        assertTrue(texts(page).toString(), texts(page).contains("Молоко"))
        click(page.findViewById(R.id.read_button))
        assertEquals(1, requests("GET", "research/301").size)
        assertTrue(lastStarted().data.toString().startsWith(server.host))

        pager.setCurrentItem(0, false); idle(1); layout()
        page = storyPage(holder, 0)
        val variants = page.findViewById<RecyclerView>(R.id.poll_recycler_view)
        // Voting with the first variant's radio button posts the variant and turns every row into
        // a percentage, two spaces and the text.
        variants.getChildAt(0).findViewById<RadioButton>(R.id.radio_button).performClick()
        idle(1); layout()
        assertTrue(requests("POST", "poll/1").single().body.contains("variant_id"))
        assertTrue(texts(variants).toString(), texts(variants).isNotEmpty() && texts(variants).all { Regex("\\d+%  .+").matches(it) })
    }

    @Test
    fun articleShowsItsBlocksHintsGalleryProductsShareAndFavourite() {
        start("article", "2001")
        val article = shown<ArticleFragment>().requireView()
        val shownTexts = texts(article)
        assertTrue(shownTexts.toString(), shownTexts.containsAll(listOf("Как выбрать молоко", "Хорошее молоко не нуждается в консервантах.",
            "Важно знать", "Не покупайте молоко со вздутой упаковкой.", "Советы покупателю")))

        // The quote's only clickable span opens the hint balloon in a popup window outside the
        // activity's view tree. windowRoots reaches that window, and the last details button
        // belongs to the newest balloon.
        val quote = all(article, R.id.text_view).map { it as TextView }.first { it.text.contains("консервантах") }
        (quote.text as Spanned).getSpans(0, quote.text.length, ClickableSpan::class.java).single().onClick(quote)
        idle(1)
        val details = windowRoots().mapNotNull { it.findViewById<TextView>(R.id.details_button) }.last()
        click(details)
        // The details button opens the full hint on its own screen.
        assertTrue(texts(shown<HintDetailsFragment>().requireView()).any { it.startsWith("Консерванты — вещества") })
        back()
        // a hint link in a paragraph opens one balloon; any other link opens in a custom tab
        val paragraph = all(shown<ArticleFragment>().requireView(), R.id.web_view).map { it as WebView }
            .first { shadowOf(it).lastLoadDataWithBaseURL.data.contains("rest/1/") }
        // The paragraph WebView is the one whose loaded HTML contains a rest/1/ link, and the
        // first href in that HTML is the hint link.
        val hintLink = Regex("href=\"([^\"]+)\"").find(shadowOf(paragraph).lastLoadDataWithBaseURL.data)!!.groupValues[1]
        // Written as a lambda so the shown balloons can be counted both before and after the link
        // is followed.
        val balloons = { windowRoots().count { it.isShown && it.findViewById<View>(R.id.details_button) != null } }
        val balloonsBefore = balloons()
        // The WebView client is called directly with the URL, as a tap on the link would do. The
        // hint link must add exactly one shown balloon, and any other link starts an intent with
        // that URL.
        shadowOf(paragraph).webViewClient.shouldOverrideUrlLoading(paragraph, hintLink)
        idle(1)
        assertEquals(balloonsBefore + 1, balloons())
        shadowOf(paragraph).webViewClient.shouldOverrideUrlLoading(paragraph, "https://example.org/milk")
        assertEquals("https://example.org/milk", lastStarted().data.toString())

        // The first image opens the gallery; the first product row then opens the product card,
        // which fetches that product.
        click(all(shown<ArticleFragment>().requireView(), R.id.image_view).first())
        shown<ArticleGalleryFragment>()
        back()
        val products = shown<ArticleFragment>().requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
        click(products.getChildAt(0))
        shown<ProductCardFragment>()
        assertTrue(requests("GET", "product/1001").isNotEmpty())
        back()

        val toolbar = shown<ArticleFragment>().requireView().findViewById<Toolbar>(R.id.toolbar)
        // Favourite is pressed twice through the toolbar menu: the first press posts an article
        // favourite and the second deletes it.
        toolbar.menu.performIdentifierAction(R.id.favorite, 0); idle(1)
        assertTrue(requests("POST", "favorites").single().body.contains("\"article\""))
        toolbar.menu.performIdentifierAction(R.id.favorite, 0); idle(1)
        assertEquals(1, requests("DELETE", "favorites/2001").size)
        toolbar.menu.performIdentifierAction(R.id.share, 0); idle(1)
        // Sharing goes through a chooser whose inner intent carries the title, a newline and the
        // article's page on the host.
        val shared = lastStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Как выбрать молоко\n${server.host}/pages/articles/2001", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun sectionAndAllTipsOpenTheirPagedListsAndATipOpensItsArticle() {
        start("article", "2001")
        val rows = shown<ArticleFragment>().requireView().findViewById<ViewGroup>(R.id.article_container)
        // The section row is taken as the parent of a section_text_view. It must sit directly in
        // article_container and show only the section title, which picks the tips row over other
        // section texts.
        click(all(rows, R.id.section_text_view).map { it.parent as View }.first { it.parent == rows && texts(it) == listOf("Советы покупателю") })
        val bySection = shown<ArticlesBySectionFragment>().requireView()
        assertTrue(texts(bySection).contains("Как читать этикетку"))
        scroll(bySection.findViewById(R.id.articles_recycler_view))
        // Scrolling the section list must ask for page 2 of that section's tips.
        assertTrue(requests("GET", "article/tips").any { it.query!!.contains("section_id=2") && it.query!!.contains("page=2") })
        back()

        // The all button opens the articles screen. Selecting tab 1 shows tips, and scrolling that
        // list asks for page 2 without a section.
        click(shown<ArticleFragment>().requireView().findViewById(R.id.all_button))
        val articles = shown<ArticlesFragment>().requireView()
        assertTrue(texts(articles).toString(), texts(articles).contains("Итоги исследования молока"))
        articles.findViewById<TabLayout>(R.id.articles_tab_layout).getTabAt(1)!!.select(); idle(1); layout()
        assertTrue(texts(articles).toString(), texts(articles).containsAll(listOf("Советы покупателю", "Как читать этикетку")))
        scroll(articles.findViewById(R.id.advices_and_facts_recycler_view))
        assertTrue(requests("GET", "article/tips").any { it.query!!.contains("page=2") && !it.query!!.contains("section_id") })
        back()

        val tips = shown<ArticleFragment>().requireView().findViewById<RecyclerView>(R.id.tips_recycler_view)
        // The first tip row's title is its text other than the section name; tapping the row opens
        // that tip as an article.
        val tipTitle = texts(tips.getChildAt(0)).first { it != "Советы покупателю" }
        click(tips.getChildAt(0))
        assertTrue(texts(shown<ArticleFragment>().requireView()).contains(tipTitle))
    }

    @Test
    fun signedInUserWritesLikesUnlikesAndRepliesToComments() {
        start("article", "2001")
        // Signing in after launch writes the token and profile to the preferences; the later
        // comment post must carry the token in its header.
        signIn()
        click(all(shown<ArticleFragment>().requireView(), R.id.show_all_button).single())
        val comments = shown<ArticleCommentsFragment>().requireView()
        val list = comments.findViewById<RecyclerView>(R.id.comments_recycler_view)
        // Scrolled twice; by then a second comments page must have been requested.
        scroll(list)
        scroll(list)
        assertTrue(requests("GET", "article/2001").any { it.query!!.contains("page=2") })

        // The last visible comment that shows a replies count opens its thread.
        val withReplies = (0 until list.childCount).map { list.getChildAt(it) }.last { it.findViewById<View>(R.id.replies_count_text_view).isShown }
        click(withReplies.findViewById(R.id.replies_count_text_view))
        val thread = shown<CommentCommentsFragment>().requireView()
        // The thread's first page must be requested exactly once.
        assertEquals(1, requests("GET", "comment/5001").count { it.query!!.startsWith("page=1&") })
        assertTrue(texts(thread).toString(), texts(thread).contains("Комментарий №1: спасибо за статью!"))
        thread.findViewById<EditText>(R.id.reply_edit_text).setText("Согласен")
        click(thread.findViewById(R.id.send_comment_button))
        assertTrue(requests("POST", "comment/5001").single().body.contains("Согласен"))
        assertTrue(texts(thread).toString(), texts(thread).contains("Согласен"))
        back()

        // Back on the comments screen, the new comment is posted with the auth header and must
        // appear at the top of the list.
        comments.findViewById<EditText>(R.id.reply_edit_text).setText("Отличная статья")
        click(comments.findViewById(R.id.send_comment_button))
        val posted = requests("POST", "comment/article/2001").single()
        assertTrue(posted.body.contains("Отличная статья") && posted.headers["X-auth-token"]!!.isNotEmpty())
        list.scrollToPosition(0); idle(1); layout()
        assertTrue(texts(list).toString(), texts(list).contains("Отличная статья"))
        // The first row's like posts a like and shows a count of 1; a second tap deletes it.
        click(list.getChildAt(0).findViewById(R.id.like_image_view))
        assertEquals(1, requests("POST", "/like").size)
        assertTrue(texts(list.getChildAt(0)).contains("1"))
        click(list.getChildAt(0).findViewById(R.id.like_image_view))
        assertEquals(1, requests("DELETE", "/like").size)
    }

    @Test
    fun pushWhileRunningOpensTheResearchOfTheAppsNotificationAndTheArticleOfTheTrays() {
        start()
        // The service receives a data message as if delivered while the app runs. It posts one
        // notification, whose content intent is then delivered to the running activity as a new
        // intent.
        val service = Robolectric.setupService(AppFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", "research").addData("id", "301").build())
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tapped = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        controller.newIntent(tapped)
        idle(2)
        assertEquals(1, requests("GET", "research/301").size)
        assertTrue(lastStarted().data.toString().startsWith(server.host))
        // the system tray's notification carries the id as text
        controller.newIntent(Intent().putExtra("type", "article").putExtra("id", "2001"))
        idle(2); layout()
        assertTrue(texts(shown<ArticleFragment>().requireView()).contains("Как выбрать молоко"))
    }

    @Test
    fun articlePushTappedAfterTheAppClosedOpensTheArticle() {
        val app = RuntimeEnvironment.getApplication()
        // Two notifications are posted while no activity runs. The article one is picked by its
        // title, and its intent launches the app from scratch.
        AppFirebaseMessagingService.createNotification(app, "research", 301, "Новое исследование", null)
        AppFirebaseMessagingService.createNotification(app, "article", 2001, "Новая статья", null)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val newest = shadowOf(manager).allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Новая статья" }
        controller = launch(shadowOf(newest.contentIntent).savedIntent)
        repeat(3) { idle(1); layout() }
        assertTrue(texts(shown<ArticleFragment>().requireView()).contains("Как выбрать молоко"))
    }

    @Test
    fun newPushTokenIsStoredAndSent() {
        start()
        // The new token must be saved in the preferences and sent to the server for the stored
        // uid.
        Robolectric.setupService(AppFirebaseMessagingService::class.java).onNewToken("push-token-1")
        idle(1)
        assertEquals("push-token-1", prefs.pushToken)
        assertEquals("push-token-1", server.pushTokenOf(prefs.uid))
    }

    @Test
    fun infoPagesLoadFromTheRegistrationScreen() {
        start("article", "2001")
        // A guest's like opens login. Entering a new e-mail leads to the create-password screen,
        // whose policy text holds two clickable spans.
        click(all(shown<ArticleFragment>().requireView(), R.id.like_image_view).first())
        val login = shown<LoginFragment>().requireView()
        login.findViewById<EditText>(R.id.email_edit_text).setText("new@example.com")
        click(login.findViewById(R.id.continue_button))
        val policy = shown<CreatePasswordFragment>().requireView().findViewById<TextView>(R.id.policy_agreement_text_view)
        val spans = (policy.text as Spanned).getSpans(0, policy.text.length, ClickableSpan::class.java)
        // zip pairs the spans with the titles in order; each span must open an info page that
        // shows its title.
        for ((span, title) in spans.zip(listOf("Политика обработки персональных данных", "Пользовательское соглашение"))) {
            span.onClick(policy)
            idle(1); layout()
            assertTrue(texts(shown<InfoPageFragment>().requireView()).toString(), texts(shown<InfoPageFragment>().requireView()).any { it.contains(title) })
            back()
        }
        // The terms page must be requested exactly once, by its page_id.
        assertEquals(1, requests("GET", "infoPage").count { it.query == "page_id=terms_of_use" })
    }

    // ---------------- error paths ----------------

    @Test
    fun unknownArticleShowsTheServersMessage() {
        // An unknown id makes the server answer with an error, which is shown as a toast with the
        // server's message.
        start("article", "9999")
        assertEquals("Статья не найдена", ShadowToast.getTextOfLatestToast().trim())
    }

    @Test
    fun guestLikeOrReplyGoesToLoginAndAnEmptyCommentCannotBeSent() {
        start("article", "2001")
        // For a guest, like and reply each open login, and no like is posted.
        for (button in listOf(R.id.like_image_view, R.id.reply_button)) {
            click(all(shown<ArticleFragment>().requireView(), button).first())
            shown<LoginFragment>()
            back()
        }
        assertTrue(requests("POST", "/like").isEmpty())

        click(all(shown<ArticleFragment>().requireView(), R.id.show_all_button).single())
        val comments = shown<ArticleCommentsFragment>().requireView()
        val send = comments.findViewById<View>(R.id.send_comment_button)
        // The send button is hidden while the field is empty and shown once it has text.
        assertEquals(View.GONE, send.visibility)
        comments.findViewById<EditText>(R.id.reply_edit_text).setText("x")
        assertEquals(View.VISIBLE, send.visibility)
        comments.findViewById<EditText>(R.id.reply_edit_text).setText("")
        assertEquals(View.GONE, send.visibility)
    }
}
