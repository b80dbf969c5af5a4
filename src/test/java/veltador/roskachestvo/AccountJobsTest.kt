/*
 * Drives the account screens of the whole app under Robolectric, from the launched AppActivity
 * through login, registration, access recovery, social sign-in, profile, polls and feedback. Each
 * test calls start() first. It then finds the current screen with top(), acts on it through the
 * Fragment extensions click and type, and checks what the server recorded via calls() and body()
 * or what the app stored in objects taken from Koin. Because click lays the window out before
 * clicking, rows inside lists exist when a test reaches for them. signIn and openProfile chain
 * these helpers into the usual path from the home screen to a signed-in ProfileFragment.
 */
package veltador.roskachestvo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import veltador.roskachestvo.AppTestSupport.idle
import veltador.roskachestvo.AppTestSupport.launch
import veltador.roskachestvo.AppTestSupport.texts
import veltador.roskachestvo.AppTestSupport.visibleFragments
import veltador.roskachestvo.data.local.db.article.ArticleDao
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListCustomProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.data.local.db.shoplist.ShopListEntity
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.home_flow.access_recovery.view.AccessRecoveryFragment
import veltador.roskachestvo.presentation.home_flow.change_email.view.ChangeEmailFragment
import veltador.roskachestvo.presentation.home_flow.confirm_email.view.ConfirmEmailFragment
import veltador.roskachestvo.presentation.home_flow.create_password.view.CreatePasswordFragment
import veltador.roskachestvo.presentation.home_flow.edit_profile.view.EditProfileFragment
import veltador.roskachestvo.presentation.home_flow.feedback.view.FeedbackFragment
import veltador.roskachestvo.presentation.home_flow.feedback_success.view.FeedbackSuccessFragment
import veltador.roskachestvo.presentation.home_flow.home.view.HomeFragment
import veltador.roskachestvo.presentation.home_flow.info_page.view.InfoPageFragment
import veltador.roskachestvo.presentation.home_flow.login.view.LoginFragment
import veltador.roskachestvo.presentation.home_flow.login_password.view.LoginPasswordFragment
import veltador.roskachestvo.presentation.home_flow.notifications.view.NotificationsFragment
import veltador.roskachestvo.presentation.home_flow.poll.view.PollFragment
import veltador.roskachestvo.presentation.home_flow.poll_success.view.PollSuccessFragment
import veltador.roskachestvo.presentation.home_flow.polls.view.PollsFragment
import veltador.roskachestvo.presentation.home_flow.profile.view.ProfileFragment
import veltador.roskachestvo.utils.PathUtil
import java.io.File

/** The account jobs (J17-J25): sign-in, registration, access recovery, profile, polls and feedback, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountJobsTest : AppTest() {

    /**
     * Set by start() and read by every helper below, so start() must run before any of them.
     */
    private lateinit var activity: AppActivity
    /**
     * A getter reads AppTestSupport.server on each use instead of capturing it once, so it always
     * returns whatever server is current at that moment.
     */
    private val server get() = AppTestSupport.server

    private fun start() {
        // launch() returns a controller whose get() yields the activity; idle(3) comes before any
        // fragment lookup, so the work queued by the launch has had its turn.
        activity = launch().get()
        idle(3)
    }

    private fun layout() {
        // Measures and lays out the whole window at 720 × 4000 px. 720 px is the 360dp width of
        // the configured xhdpi screen (2 px per dp). The tall height lets a RecyclerView bind far
        // more rows than a real screen would, so rows further down can be found and clicked.
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 4000)
    }

    private inline fun <reified T : Fragment> top(): T {
        // Picks the last shown fragment of type T, so when several of one type are shown the one
        // listed last wins; with none, the AssertionError lists what is shown. top<Fragment>()
        // returns the last shown fragment of any type.
        val shown = visibleFragments(activity.supportFragmentManager)
        return shown.filterIsInstance<T>().lastOrNull() ?: throw AssertionError("${T::class.simpleName} not shown: $shown")
    }

    /**
     * Looks the view up in the fragment's own hierarchy; requireView throws if the fragment has no
     * view, and a missing id becomes an AssertionError naming the id.
     */
    private fun <V : View> Fragment.v(id: Int): V = requireView().findViewById(id) ?: throw AssertionError("no view $id in $this")

    private fun Fragment.click(id: Int, seconds: Long = 2) {
        // Layout comes first so the target and any list rows are measured before the click; idle
        // then runs for the given number of seconds, 2 unless a step needs longer.
        layout()
        v<View>(id).performClick()
        idle(seconds)
    }

    private fun Fragment.type(id: Int, text: String) {
        // setText fires the field's text watchers, and the idle that follows lets any validation
        // they start settle before the next step.
        v<EditText>(id).setText(text)
        idle()
    }

    private fun Fragment.shown(): List<String> {
        // Lays out first so list rows are bound, then gathers every text under the fragment's root
        // view.
        layout()
        return texts(requireView())
    }

    /** Every API call the server got, as "METHOD path". */
    private fun calls() = server.requests.map { "${it.method} ${it.path.removePrefix("/rest/1/")}" }

    /**
     * Takes the body of the latest request whose "METHOD path" matches, stripping the prefix the
     * same way calls() does; for example, "POST auth/login" matches a POST to /rest/1/auth/login.
     * If nothing matches, last throws NoSuchElementException and the test fails.
     */
    private fun body(call: String) = server.requests.last { "${it.method} ${it.path.removePrefix("/rest/1/")}" == call }.body

    /**
     * Resolves T from the global Koin container the app started, so the test reads the same DAO,
     * preferences and interactors the screens use.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private fun openProfile(): ProfileFragment {
        // Taps the profile entry on the home screen, which must be the shown HomeFragment.
        top<HomeFragment>().click(R.id.profile_container)
        return top()
    }

    private fun enterEmail(email: String) {
        // Types into the email field of the shown login screen and presses continue; which screen
        // follows depends on the server's answer for that address.
        val login = top<LoginFragment>()
        login.type(R.id.email_edit_text, email)
        login.click(R.id.continue_button)
    }

    private fun signIn(email: String = "anna@example.com", password: String = "secret1"): ProfileFragment {
        // Registers the account on the server first so the login path finds an existing email; the
        // third argument is the display name the profile later shows. The next line starts from a
        // profile screen already shown, or else opens one from home.
        server.addUser(email, password, "Анна")
        (visibleFragments(activity.supportFragmentManager).lastOrNull { it is ProfileFragment } ?: openProfile()).click(R.id.login_button)
        enterEmail(email)
        // An existing address leads to the password step, so LoginPasswordFragment must be shown
        // here; a successful login returns to the profile, which is what top() hands back.
        top<LoginPasswordFragment>().type(R.id.password_edit_text, password)
        top<LoginPasswordFragment>().click(R.id.enter_button)
        return top()
    }

    /** Hands the app the result of the activity it started last (what the picker, camera or SDK screen returns). */
    private fun answerLastStarted(data: Intent?, resultCode: Int = Activity.RESULT_OK) {
        // Only activities started for a result are taken, one per call; the result is delivered
        // with that same intent so the activity can match it to its request code.
        val started = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("nothing started for a result")
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        // The idle lets the app react to the result, such as loading a picked picture or sending a
        // token.
        idle(2)
    }

    private fun pictureUri(name: String = "photo.png"): Uri {
        // Writes an 8 × 8 ARGB PNG into the app's cache dir and returns a file Uri to it, so
        // pickers can be answered with a real, readable image; reusing a name overwrites the
        // earlier file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun loginWithPasswordSignsInSyncsTheOfflineListAndReturns() {
        // A guest list with one custom product is stored in Room before signing in, so the sync
        // after login has something to send.
        start()
        val dao = koin<ShopListDao>()
        // saveShoplist returns the new list's id, which ties the product to that list.
        dao.saveCustomProductSync(ShopListCustomProductEntity(shoplistId = dao.saveShoplist(ShopListEntity(name = "Мой список")), name = "Хлеб", checked = false))

        val profile = signIn()

        // containsAll ignores order and extra calls; it only proves that each of the four requests
        // happened.
        assertTrue(calls().containsAll(listOf("POST auth/checkEmail", "POST auth/login", "POST shoppingList/sync", "GET profile")))
        assertTrue(body("POST shoppingList/sync").contains("Хлеб"))
        // The stored profile and the authorization flag show that the login was kept on the
        // device, not just sent.
        val prefs = koin<AuthorizationPreferences>()
        assertEquals("anna@example.com", prefs.profile?.email)
        assertTrue(prefs.isAuthorized)
        assertTrue(profile.shown().containsAll(listOf("Анна")))
    }

    @Test
    fun registrationConfirmsTheEmailResendsAndChangesIt() {
        start()
        openProfile().click(R.id.login_button)
        enterEmail("new@example.com")
        val create = top<CreatePasswordFragment>()
        // A three-character password is refused on the device, and the error appears under the
        // field.
        create.type(R.id.password_edit_text, "123")
        create.click(R.id.enter_button)
        assertTrue(create.v<View>(R.id.error_password_text_view).isShown)
        create.type(R.id.password_edit_text, "secret1")
        create.click(R.id.enter_button)
        // Even with a valid password, pressing enter without the agreement checkbox sends no
        // registration.
        assertFalse("no agreement, no registration", calls().contains("POST auth/registration"))

        val policy = create.v<TextView>(R.id.policy_agreement_text_view)
        // The policy text holds clickable spans; the last one is expected to open the terms of
        // use, which the infoPage request's query confirms.
        val spans = (policy.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java) }
        spans.last().onClick(policy)
        idle(2)
        assertEquals("page_id=terms_of_use", server.requests.last { it.path.endsWith("/infoPage") }.query)
        // Back leaves the info page, so create is again the shown fragment.
        top<InfoPageFragment>().requireActivity().onBackPressed()
        idle(2)

        create.v<CompoundButton>(R.id.agreement_checkbox).isChecked = true
        create.click(R.id.enter_button)
        assertTrue(calls().contains("POST auth/registration"))
        val confirm = top<ConfirmEmailFragment>()
        assertTrue(confirm.shown().contains("new@example.com"))
        val resend = confirm.v<TextView>(R.id.send_email_again_text_view)
        assertFalse(resend.isEnabled)
        // The resend link starts disabled; idling 61 seconds runs past its countdown, after which
        // it is enabled and a tap sends the email again to the same address.
        idle(61)
        assertTrue(resend.isEnabled)
        confirm.click(R.id.send_email_again_text_view)
        assertTrue(body("POST auth/sendEmail").contains("new@example.com"))

        // Changing the email sends a second registration with the new address, and the confirm
        // screen then shows that address.
        confirm.click(R.id.change_email_text_view)
        val change = top<ChangeEmailFragment>()
        change.type(R.id.email_edit_text, "other@example.com")
        change.click(R.id.continue_button)
        assertTrue(body("POST auth/registration").contains("other@example.com"))
        assertTrue(top<ConfirmEmailFragment>().shown().contains("other@example.com"))
        // No access token is stored, so the user stays signed out after registering.
        assertNull("registering does not sign in", koin<AuthorizationPreferences>().accessToken)
    }

    @Test
    fun forgotPasswordSendsTheLetterWithATimerAndReturnsToThePassword() {
        start()
        // Timers built on RxJava's computation scheduler now run on this TestScheduler, so the
        // recovery countdown moves only when the test advances clock.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        server.addUser("anna@example.com", "secret1")
        openProfile().click(R.id.login_button)
        enterEmail("anna@example.com")
        // The recover link on the password step both sends the reset request and opens the
        // recovery screen.
        top<LoginPasswordFragment>().click(R.id.recover_password_button)

        val recovery = top<AccessRecoveryFragment>()
        assertTrue(body("POST auth/resetPassword").contains("anna@example.com"))
        assertTrue(server.sentEmails.isNotEmpty())
        // After 10 s the countdown text is shown; after 60 s more, 70 s in all, the resend link is
        // shown.
        clock.advanceTimeBy(10, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(recovery.v<View>(R.id.resend_timer_text_view).isShown)
        clock.advanceTimeBy(60, java.util.concurrent.TimeUnit.SECONDS)
        idle()
        assertTrue(recovery.v<View>(R.id.resend_email_text_view).isShown)
        recovery.click(R.id.resend_email_text_view)
        // Resending calls resetPassword a second time, so the count is 2.
        assertEquals(2, calls().count { it == "POST auth/resetPassword" })

        // The recovery screen's login button goes back to the password step and drops the recovery
        // screen from the shown fragments.
        recovery.click(R.id.login_button)
        top<LoginPasswordFragment>()
        assertTrue(visibleFragments(activity.supportFragmentManager).none { it is AccessRecoveryFragment })
    }

    @Test
    fun vkOkAndGoogleResultsSignTheUserIn() {
        start()
        // The platform creates the VK SDK's init provider at the process start; Robolectric only on demand.
        Robolectric.setupContentProvider(com.vk.api.sdk.internal.VKInitProvider::class.java, "veltador.roskachestvo.VKInitProvider")
        // Each of the three sign-ins starts from the profile's login button and ends with a
        // logout, so the next one starts signed out.
        openProfile().click(R.id.login_button)

        top<LoginFragment>().click(R.id.vk_button)
        // The VK result carries its token data as one query-style string; the test checks only
        // that the token reaches auth/social.
        answerLastStarted(Intent().putExtra("extra-token-data", "access_token=vk-token&user_id=7&expires_in=0"))
        assertTrue(body("POST auth/social").contains("vk-token"))
        top<ProfileFragment>().click(R.id.logout_text_view)

        top<ProfileFragment>().click(R.id.login_button)
        top<LoginFragment>().click(R.id.ok_button)
        // The OK result is read from two extras, the token and a secret key.
        answerLastStarted(Intent().putExtra("access_token", "ok-token").putExtra("session_secret_key", "secret"))
        assertTrue(body("POST auth/social").contains("ok-token"))
        top<ProfileFragment>().click(R.id.logout_text_view)

        top<ProfileFragment>().click(R.id.login_button)
        top<LoginFragment>().click(R.id.google_button)
        // The Google account is built from JSON that holds a server auth code, then returned with
        // a success status as the sign-in screen's result.
        val account = GoogleSignInAccount.zaa(
            """{"id":"1","email":"g@example.com","expirationTime":"9999999999","grantedScopes":[],"obfuscatedIdentifier":"g1","serverAuthCode":"code-1"}"""
        )
        answerLastStarted(Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        // The Google path is waited for with real sleeps: up to 300 rounds of 50 ms, about 15 s,
        // until the token request has been seen and the login screen is no longer on top.
        for (i in 0 until 300) {
            if (calls().contains("POST oauth2/v4/token") && top<Fragment>() !is LoginFragment) break
            Thread.sleep(50); idle()
        }
        assertTrue(body("POST auth/social").contains("stand-in-google-code-1"))
        // After the code exchange, auth/social is called and the user is stored as authorized.
        assertTrue(koin<AuthorizationPreferences>().isAuthorized)
        top<ProfileFragment>()
    }

    @Test
    fun profileSavesTheNewsSwitchOffersHelpAndLogsOut() {
        start()
        val guest = openProfile()
        // As a guest, the profile shows the version line built from the app_version format, and it
        // shows the login button.
        assertTrue(guest.shown().contains(activity.getString(R.string.app_version, "2.0.19")))
        assertTrue(guest.requireView().findViewById<View>(R.id.login_button).isShown)

        val profile = signIn()
        layout()
        // The layout just above lets the switch be clicked directly; the change is posted to
        // profile, and the stored profile follows it.
        profile.v<View>(R.id.news_notifications_switch).performClick()
        idle(2)
        assertTrue(body("POST profile").contains("is_subscribed"))
        assertTrue(koin<AuthorizationPreferences>().profile!!.isSubscribed)
        // A signed-in profile also lists a poll by its title.
        assertTrue("polls row", profile.shown().contains("Какое молоко вы покупаете?"))

        profile.click(R.id.call_container)
        // Calling starts a dial intent and the developer link opens a URL; each is read from the
        // next activity the shadow recorded.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        profile.click(R.id.developer)
        assertEquals("https://www.developer.example", shadowOf(activity).nextStartedActivity.dataString)

        // An article is cached before logout so the test can see logout clear the article table;
        // blockingAwait waits for the insert.
        koin<ArticleDao>().insertAllArticles(listOf(ArticleEntity(1, "t", "d", "", "", "s"))).blockingAwait()
        profile.click(R.id.logout_text_view)
        val prefs = koin<AuthorizationPreferences>()
        // Logout drops the token and profile, empties the cached articles and the shop list state,
        // and shows the login button again.
        assertNull(prefs.accessToken)
        assertNull(prefs.profile)
        assertTrue(koin<ArticleDao>().getAllArticles().blockingGet().isEmpty())
        assertTrue(koin<ShopListInteractor>().currentShoppingListState.isEmpty())
        assertTrue(top<ProfileFragment>().requireView().findViewById<View>(R.id.login_button).isShown)
    }

    @Test
    fun editProfileSavesTheNameAndPhoto() {
        start()
        // Camera permission is granted up front so the photo button does not stop at a permission
        // request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val profile = signIn()
        // Edit is a toolbar menu item, so it is triggered through the menu rather than by clicking
        // a view.
        profile.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_edit, 0)
        idle(2)
        val edit = top<EditProfileFragment>()
        // The edit form opens filled with the stored name.
        assertEquals("Анна", edit.v<EditText>(R.id.username_edit_text).text.toString())
        edit.type(R.id.username_edit_text, "Анна П.")
        edit.click(R.id.change_photo_button)
        // The started picker is answered with a PNG from pictureUri.
        answerLastStarted(Intent().setData(pictureUri()))
        edit.click(R.id.save_button)

        val sent = body("POST profile")
        // The save goes out as a multipart form with a username part and a profile_image part; the
        // stored profile then points at the uploaded image.
        assertTrue(sent.contains("name=\"username\"") && sent.contains("name=\"profile_image\""))
        assertTrue(koin<AuthorizationPreferences>().profile!!.profileImage!!.contains("/uploads/"))
        assertTrue(top<ProfileFragment>().shown().contains("Анна П."))
    }

    @Test
    fun notificationSwitchesLoadAndAChangeIsSaved() {
        start()
        openProfile().click(R.id.notifications_text_view)
        val screen = top<NotificationsFragment>()
        // The three notification kinds come from the server when the screen opens.
        assertTrue(screen.shown().containsAll(listOf("Новые исследования", "Новые статьи", "Ответы на комментарии")))
        // Row index 2, the third row, is itself the switch for the setting with id 3; clicking it
        // turns the setting on and sends the change as one PUT.
        val list = screen.v<RecyclerView>(R.id.notifications_recycler_view)
        (list.getChildAt(2) as CompoundButton).performClick()
        idle()
        assertTrue(body("PUT profile/notifications").contains("{\"id\":3,\"is_enabled\":true}"))
    }

    @Test
    fun pollIsAnsweredQuestionByQuestionAndShowsSuccess() {
        start()
        // From the signed-in profile, the all button opens the polls list, which loads page 1.
        signIn().click(R.id.all_button)
        val polls = top<PollsFragment>()
        assertTrue(polls.shown().containsAll(listOf("Какое молоко вы покупаете?", "Напитки и вы", "Оцените приложение")))
        assertTrue(server.requests.any { it.path.endsWith("/poll") && it.query!!.contains("page=1") })
        val list = polls.v<RecyclerView>(R.id.polls_recycler_view)
        // The second row is the poll with id 2, the one answered below.
        list.getChildAt(1).performClick()
        idle(2)

        val poll = top<PollFragment>()
        // Each pass expects the counter "n/2", picks the first answer's radio button and presses
        // the action button; after the second pass the answers are posted.
        for (question in 1..2) {
            assertTrue(poll.shown().any { it.contains("$question/2") })
            poll.v<RecyclerView>(R.id.poll_recycler_view).getChildAt(0).findViewById<View>(R.id.radio_button).performClick()
            idle()
            poll.click(R.id.action_button)
        }
        assertTrue(body("POST poll/2").contains("question_id"))
        // The success screen's title repeats the count of answered questions.
        assertEquals("2/2", top<PollSuccessFragment>().v<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun aPictureOnAMemoryCardIsReadFromThatCard() {
        // Needs no activity, because only PathUtil and the package manager are used.
        val app = RuntimeEnvironment.getApplication()
        val storage = "com.android.externalstorage.documents"
        // Registers a documents provider for the external storage authority so the platform treats
        // URIs with it as document URIs.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = storage } })
        // The document id names volume 1234-5678 and a path on it; a volume other than the primary
        // one resolves under /storage, giving /storage/1234-5678/DCIM/photo.jpg.
        val card = DocumentsContract.buildDocumentUri(storage, "1234-5678:DCIM/photo.jpg")
        assertEquals("/storage/1234-5678/DCIM/photo.jpg", PathUtil.getPath(app, card))
    }

    @Test
    fun expertFeedbackIsPrefilledSentWithAPictureAndConfirmed() {
        start()
        // A signed-in user who opens the write form gets the name and email filled from the stored
        // profile.
        signIn().click(R.id.write_container)
        val form = top<FeedbackFragment>()
        assertEquals("Анна", form.v<EditText>(R.id.name_edit_text).text.toString())
        assertEquals("anna@example.com", form.v<EditText>(R.id.email_edit_text).text.toString())
        form.type(R.id.message_edit_text, "Вопрос эксперту")
        form.click(R.id.attach_file_button)
        // Attach opens a dialog offering an image or a file; choosing the image starts the picker
        // answered below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.choose_image_button).performClick()
        idle()
        answerLastStarted(Intent().setData(pictureUri()))
        assertTrue(form.v<View>(R.id.attachment_image_view).isShown)
        form.click(R.id.send_button)

        // single() fails unless exactly one feedback arrived; it is of type expert and carries the
        // profile email and the PNG's content type.
        val sent = server.feedbacks.single()
        assertEquals("expert", sent.type)
        assertEquals("anna@example.com", sent.email)
        assertEquals("image/png", sent.fileContentType)
        top<FeedbackSuccessFragment>()
    }

    @Test
    fun researchFeedbackFromTheScannerHidesNameAndEmail() {
        start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Selecting the search tab opens the scanner, which can start because camera permission
        // was granted.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.item_search
        idle(2)
        // A code is delivered to the scanner directly, which leads to a screen with the
        // send-to-research button.
        com.budiyev.android.codescanner.CodeScanner.deliver("0000000000000")
        idle(2)
        // The last shown fragment whose view holds that button is clicked, whatever its class.
        visibleFragments(activity.supportFragmentManager).last { it.view?.findViewById<View>(R.id.send_to_research_button) != null }
            .click(R.id.send_to_research_button)
        val form = top<FeedbackFragment>()
        // Coming from the scanner, the form hides name and email, and the feedback arrives of type
        // research with no name.
        assertFalse(form.v<View>(R.id.name_email_container).isShown)
        form.type(R.id.message_edit_text, "Проверьте этот товар")
        form.click(R.id.send_button)
        val sent = server.feedbacks.single()
        assertEquals("research", sent.type)
        assertNull(sent.name)
        top<FeedbackSuccessFragment>()
    }

    @Test
    fun loginErrorsAreShown() {
        start()
        server.addUser("anna@example.com", "secret1")
        openProfile().click(R.id.login_button)
        // A malformed email is refused on the device: the error is shown and no checkEmail request
        // is sent.
        enterEmail("not-an-email")
        assertTrue(top<LoginFragment>().v<View>(R.id.error_email_text_view).isShown)
        assertFalse(calls().contains("POST auth/checkEmail"))

        enterEmail("anna@example.com")
        val password = top<LoginPasswordFragment>()
        // A five-character password is refused locally, so no login request is made; a wrong
        // password goes to the server, and the server's error text is shown.
        password.type(R.id.password_edit_text, "12345")
        password.click(R.id.enter_button)
        assertTrue(password.v<View>(R.id.error_password_text_view).isShown)
        assertFalse(calls().contains("POST auth/login"))
        password.type(R.id.password_edit_text, "wrong-password")
        password.click(R.id.enter_button)
        assertTrue(password.v<TextView>(R.id.error_password_text_view).text.contains("Неверный пароль"))
        assertFalse(koin<AuthorizationPreferences>().isAuthorized)
    }

    @Test
    fun anUnauthorizedAnswerSignsTheUserOut() {
        start()
        signIn()
        // The server is reset while the app still holds its token; reopening the profile calls GET
        // profile, and the unauthorized answer clears the token and shows the guest profile.
        server.reset()
        // Back leaves the profile so that opening it again loads the profile afresh.
        top<ProfileFragment>().requireActivity().onBackPressed()
        idle(2)
        openProfile()
        assertTrue(calls().contains("GET profile"))
        assertNull(koin<AuthorizationPreferences>().accessToken)
        assertTrue(top<ProfileFragment>().requireView().findViewById<View>(R.id.login_button).isShown)
    }

    @Test
    fun aFileOverTenMegabytesIsRefused() {
        start()
        // As a guest, the write form is opened and a file, not an image, is chosen.
        openProfile().click(R.id.write_container)
        val form = top<FeedbackFragment>()
        form.click(R.id.attach_file_button)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.choose_file_button).performClick()
        idle()
        val big = File(activity.cacheDir, "big.pdf")
        // Eleven chunks of 1 MiB make 11,534,336 bytes, above the ten-megabyte limit, so the app
        // shows a toast and attaches nothing.
        big.outputStream().use { out -> val chunk = ByteArray(1024 * 1024); repeat(11) { out.write(chunk) } }
        answerLastStarted(Intent().setData(Uri.fromFile(big)))
        assertEquals(activity.getString(R.string.file_size_too_big), ShadowToast.getTextOfLatestToast())
        assertFalse(form.v<View>(R.id.attachment_container).isShown)
    }
}
