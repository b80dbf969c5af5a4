/*
 * Robolectric tests that start the app and drive the barcode camera, the text search, the full
 * search results and the ecomarkers tab through the real UI. They check shown fragments, screen
 * texts, toasts, dialogs and the requests recorded by the test server. Every test starts with
 * launch(), which routes Rx io work to one worker thread and main-thread work to the main looper;
 * idle() then drains both so asynchronous results land before the next assertion. Views are found
 * by walking the decor view after a forced 720x1280 measure and layout, so isShown and list
 * children match a laid-out screen.
 */
package veltador.roskachestvo

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScanner
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import veltador.roskachestvo.AppTestSupport.server
import veltador.roskachestvo.AppTestSupport.texts
import veltador.roskachestvo.AppTestSupport.visibleFragments
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view.EcomarkerCardFragment
import veltador.roskachestvo.presentation.home_flow.feedback.view.FeedbackFragment
import veltador.roskachestvo.presentation.home_flow.product_card.view.ProductCardFragment
import veltador.roskachestvo.presentation.home_flow.products.view.ProductsFragment
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.ScanBarcodeFragment
import veltador.roskachestvo.presentation.search_flow.search.view.SearchFragment
import veltador.roskachestvo.presentation.search_flow.search_complete.view.SearchCompleteFragment

/** The search flow (camera, text search, full results) and the ecomarkers tab, driven from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchJobsTest : AppTest() {

    /**
     * The server finds this code through search/barcode and returns a card containing knownTitle;
     * tests use it for both barcode and text lookups.
     */
    private val known = "4600000001001"
    private val knownTitle = "Молоко «Белая река» 1,5%"

    // ---------------- camera (J27) ----------------

    @Test
    fun cameraScanOpensTheCardOfAKnownCodeAndTheNotFoundPanelForAnUnknownOne() {
        grantCamera()
        val activity = launch().get()
        openCamera(activity)
        // A code the server doesn't know must show the error panel and a toast containing "не
        // найден". The assertion messages treat a true result from deliver as a running preview.
        assertTrue("preview running", CodeScanner.deliver("4699999999999"))
        idle(2)
        assertTrue(view(activity, R.id.scan_error_layout).isShown)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("не найден"))
        // Retry must bring back the scan layout, or the second delivery below would have no
        // preview to reach.
        click(activity, R.id.retry_button)
        assertTrue(view(activity, R.id.scan_layout).isShown)
        assertTrue("preview again", CodeScanner.deliver(known))
        idle(3)
        // Checks that the lookup used exactly this barcode as its whole query, not just that some
        // barcode request was made.
        assertTrue(server.requests.any { it.path.endsWith("search/barcode") && it.query == "barcode=$known" })
        assertShown<ProductCardFragment>(activity)
        val card = screenTexts(activity)
        assertTrue(card.toString(), card.contains(knownTitle))
    }

    @Test
    fun notFoundPanelLeadsToTheCatalogueSearchAndToSendingForResearch() {
        grantCamera()
        val activity = launch().get()
        openCamera(activity)
        // "123" is an unknown code, so the not-found panel appears. Each button navigates away, so
        // the camera is reopened before the second one is tested.
        CodeScanner.deliver("123"); idle(2)
        click(activity, R.id.find_in_catalog_button)
        assertShown<SearchFragment>(activity)

        openCamera(activity)
        CodeScanner.deliver("123"); idle(2)
        click(activity, R.id.send_to_research_button)
        assertShown<FeedbackFragment>(activity)
    }

    @Test
    fun flashlightTogglesTheTorch() {
        grantCamera()
        // Reports a flash unit on the shadow package manager; without it the app shows the
        // "unavailable" toast instead, as the next test expects.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val activity = launch().get()
        openCamera(activity)
        click(activity, R.id.flashlight_button)
        // Torch state lives on the fragment's private codeScanner, so it is read by reflection
        // from the most recently shown ScanBarcodeFragment.
        val scanner = ScanBarcodeFragment::class.java.getDeclaredField("codeScanner").apply { isAccessible = true }
            .get(fragment<ScanBarcodeFragment>(activity)) as CodeScanner
        assertTrue(scanner.isFlashEnabled)
    }

    @Test
    fun flashlightOnADeviceWithoutOneSaysSo() {
        grantCamera()
        val activity = launch().get()
        openCamera(activity)
        click(activity, R.id.flashlight_button)
        assertEquals("Вспышка недоступна на вашем устройстве", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraPermissionGrantedStartsThePreview() {
        val activity = launch().get()
        openCamera(activity)
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        // The permission was only requested, not granted, so no preview may be running yet.
        assertFalse("no preview yet", CodeScanner.deliver(known))
        // the system dialog: granted
        grantCamera()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue("preview after the grant", CodeScanner.deliver("123"))
    }

    @Test
    fun cameraPermissionRefusedLeadsToTheSettingsOnTheNextVisit() {
        val controller = launch()
        val activity = controller.get()
        openCamera(activity)
        val request = shadowOf(activity).lastRequestedPermission
        // the system dialog pauses the screen while it asks; refused
        controller.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        controller.resume(); idle()
        assertFalse(CodeScanner.deliver(known))
        // This second pause/resume is the "next visit", which must bring up the dialog that leads
        // to the app settings.
        controller.pause().resume(); idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        // Drains every started intent; the sequence ends when nextStartedActivity returns null.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.toString(), started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
    }

    // ---------------- text search (J29) ----------------

    @Test
    fun textSearchShowsHintsOpensThemAndKeepsTheHistory() {
        val activity = launch().get()
        openSearch(activity)
        // Nothing has been searched yet, so the history list must stay hidden.
        assertFalse(view(activity, R.id.history_recycler_view).isShown)

        type(activity, "молоко")
        // Hints come from a coroutine's thread rather than the Rx worker, so idle() alone can't
        // wait for them; the server's request log is polled instead.
        awaitRequest("search/hints")
        assertTrue(view(activity, R.id.hints_container).isShown)
        val shown = screenTexts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf(knownTitle, "Исследование: молоко")))

        // Only the products list is searched, so the same title shown elsewhere on screen isn't
        // clicked first.
        clickText(activity, knownTitle, R.id.products_recycler_view)
        assertShown<ProductCardFragment>(activity)
        assertTrue(screenTexts(activity).contains(knownTitle))
        activity.onBackPressed(); idle(2)
        clickText(activity, "Исследование: молоко", R.id.researches_recycler_view)
        assertShown<ProductsFragment>(activity)
        // The research hint must open the products screen, which loads catalogue 301.
        assertTrue(server.requests.any { it.path.endsWith("catalog/products/301") })
        activity.onBackPressed(); idle(2)

        // The keyboard's search action submits the typed query and opens the full results.
        editText(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH); idle(2)
        assertShown<SearchCompleteFragment>(activity)
        activity.onBackPressed(); idle(2)
        // Cancel returns to the start screen, where the history must keep both the query and the
        // product opened from it.
        click(activity, R.id.cancel_image_view)
        val start = screenTexts(activity)
        assertTrue(start.toString(), start.containsAll(listOf("молоко", knownTitle)))
    }

    @Test
    fun noHintsAreAskedForOneCharacterAndNoMatchesShowTheEmptyState() {
        val activity = launch().get()
        openSearch(activity)
        type(activity, "м")
        // Real time is waited because hint requests leave the Rx worker and looper; this gives a
        // request the chance to appear before asserting none was made.
        Thread.sleep(1500); idle()
        assertFalse(server.requests.any { it.path.endsWith("search/hints") })

        // A query the server matches with nothing must show the empty state, which offers sending
        // for research.
        type(activity, "ъъъъ")
        awaitRequest("search/hints")
        assertTrue(view(activity, R.id.empty_result_container).isShown)
        click(activity, R.id.send_to_research_button)
        assertShown<FeedbackFragment>(activity)
    }

    // ---------------- full results (J30) ----------------

    @Test
    fun fullResultsShowTabsPagesChipsAndClear() {
        val activity = launch().get()
        openSearch(activity)
        type(activity, "молоко")
        awaitRequest("search/hints")
        editText(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH); idle(2)
        assertShown<SearchCompleteFragment>(activity)
        layout(activity)
        val tabs = screenTexts(activity)
        assertTrue(tabs.toString(), tabs.containsAll(listOf("Товары", "Исследования")))
        val list = activity.findViewById<RecyclerView>(R.id.search_recycler_view)
        // The first page holds 20 items; loading page 2 below adds 6, for 26 in all.
        assertEquals(20, list.adapter!!.itemCount)

        // Scrolling to the last item and then past it is what makes the list ask for the next
        // page.
        list.scrollToPosition(19); layout(activity); idle()
        list.scrollBy(0, 200); idle()
        assertTrue(asked("search/product", "page=2"))
        assertEquals(26, list.adapter!!.itemCount)

        (activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.search_tab_layout)).getTabAt(1)!!.select()
        idle(); layout(activity)
        assertTrue(screenTexts(activity).contains("Исследование: молоко"))

        val chips = activity.findViewById<RecyclerView>(R.id.suggestions_recycler_view)
        assertTrue(chips.isShown && chips.adapter!!.itemCount > 0)
        // The first text of the first chip is its query. Tapping it must reissue both the research
        // and the product search with that text.
        val chip = texts(chips.getChildAt(0)).first()
        chips.getChildAt(0).performClick(); idle(2)
        assertTrue(chip, asked("search/research", "query=$chip"))
        assertTrue(chip, asked("search/product", "query=$chip"))

        // Close leaves the full results and returns to the search screen.
        click(activity, R.id.close_image_view)
        assertShown<SearchFragment>(activity)
    }

    @Test
    fun fullResultsWithNothingFoundOfferSendingForResearch() {
        val activity = launch().get()
        openSearch(activity)
        type(activity, "ъъъъ")
        editText(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH); idle(2)
        assertTrue(view(activity, R.id.no_search_results_container).isShown)
        click(activity, R.id.btn_empty_result_send_to_research)
        assertShown<FeedbackFragment>(activity)
    }

    // ---------------- ecomarkers (J41, J42) ----------------

    @Test
    fun ecomarkersListFiltersAndOpensTheCard() {
        val activity = launch().get()
        bar(activity).selectedItemId = R.id.item_ecomarkers
        idle(2)
        val all = screenTexts(activity)
        // The unfiltered list must show all five markers.
        assertTrue(all.toString(), all.containsAll(listOf("Листок жизни", "EU Ecolabel", "Blue Angel", "Nordic Swan", "Green Seal")))

        // This filter text must leave exactly one row, so the adapter count is checked instead of
        // screen texts.
        editText(activity).setText("германия"); idle(); layout(activity)
        val filtered = activity.findViewById<RecyclerView>(R.id.ecomarkers_recycler_view)
        assertEquals(1, filtered.adapter!!.itemCount)

        // Clearing the filter brings back the full list so Nordic Swan can be clicked.
        editText(activity).setText(""); idle()
        clickText(activity, "Nordic Swan")
        assertShown<EcomarkerCardFragment>(activity)
        // The card is loaded from ecomarkers/4/ and must show the name, region and description.
        assertTrue(server.requests.any { it.path.endsWith("ecomarkers/4/") })
        val card = screenTexts(activity)
        assertTrue(card.toString(), card.containsAll(listOf("Nordic Swan", "Скандинавия", "Экомаркировка северных стран.")))
    }

    @Test
    fun ecomarkersFilterMatchingNothingShowsTheEmptyState() {
        val activity = launch().get()
        bar(activity).selectedItemId = R.id.item_ecomarkers
        idle(2)
        editText(activity).setText("ъъъ"); idle(); layout(activity)
        assertTrue(view(activity, R.id.empty_text_view).isShown)
    }

    // ---------------- helpers ----------------

    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /**
     * A single thread runs tasks in order, so an empty task that has finished proves that all io
     * work queued before it has finished too.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /**
     * shutdownNow interrupts any stuck task; let { } makes the method return Unit, as JUnit needs
     * a void method.
     */
    @org.junit.After
    fun stopWorker() = worker.shutdownNow().let { }

    /**
     * Starts the app, then runs io() on a worker thread and the main thread on the main looper, as on a device: Room
     * refuses queries on the main thread (the product card reads the local favourites), and the hint request comes
     * from a coroutine's worker thread.
     */
    private fun launch() = AppTestSupport.launch().also {
        // Replaces the io scheduler so work runs on the worker, where Room accepts queries and
        // idle() can wait for it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(worker) }
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    /** Lets the worker finish and runs the main looper for the given seconds of app time. */
    private fun idle(seconds: Long = 1) {
        // Five rounds, because io results posted to the main thread can queue more io work, which
        // can post again. Each round drains the worker and then runs 100 ms of looper time, 500 ms
        // in all before AppTestSupport.idle.
        repeat(5) {
            // The 10-second timeout makes a stuck task fail the test instead of hanging it.
            worker.submit {}.get(10, java.util.concurrent.TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        AppTestSupport.idle(seconds)
    }

    private fun bar(activity: Activity) = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)

    private fun openCamera(activity: Activity) {
        bar(activity).selectedItemId = R.id.item_search
        // Layout after idling so the fragment's views are measured before anything is looked up.
        idle(2); layout(activity)
        assertShown<ScanBarcodeFragment>(activity)
    }

    private fun openSearch(activity: Activity) {
        // Tapping the search field on the start screen opens SearchFragment.
        click(activity, R.id.search_edit_text)
        assertShown<SearchFragment>(activity)
    }

    private fun type(activity: Activity, text: String) {
        editText(activity).setText(text); idle()
    }

    private fun awaitRequest(path: String) {
        // Polls every 50 ms for up to 15 s. On timeout it does not fail itself; the assertions
        // that follow do. The 200 ms sleep and two idles let the response be handled on the app's
        // threads.
        val deadline = System.currentTimeMillis() + 15000
        while (server.requests.none { it.path.endsWith(path) } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        Thread.sleep(200); idle(); idle()
    }

    /**
     * The query is URL-decoded so Cyrillic text and spaces compare as typed; a missing query
     * counts as empty.
     */
    private fun asked(path: String, part: String) =
        server.requests.any { it.path.endsWith(path) && java.net.URLDecoder.decode(it.query ?: "", "UTF-8").contains(part) }

    private fun layout(activity: Activity) {
        val decor = activity.window.decorView
        // At xhdpi, 720x1280 px is the 360x640 dp screen set in @Config.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 1280)
    }

    private fun screenTexts(activity: Activity): List<String> {
        layout(activity)
        return texts(activity.window.decorView)
    }

    /** The shown view with the id (the offscreen pager page counts as shown, so ids are told apart by screen). */
    private fun view(activity: Activity, id: Int): View {
        layout(activity)
        // A shown view with the id wins. Otherwise any view with it is used, such as an offscreen
        // page; !! throws if the id is absent.
        return find(activity.window.decorView) { it.id == id && it.isShown } ?: find(activity.window.decorView) { it.id == id }!!
    }

    private fun editText(activity: Activity): EditText = view(activity, R.id.search_edit_text) as EditText

    private fun click(activity: Activity, id: Int) {
        view(activity, id).performClick(); idle(2)
    }

    private fun clickText(activity: Activity, text: String, within: Int = 0) {
        layout(activity)
        var v: View? = find(if (within == 0) activity.window.decorView else view(activity, within)) { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs from the matching text to the nearest ancestor with a click listener, such as a
        // list row whose text view has none.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick(); idle(2)
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        // Depth-first, parent before children, and the first match in child order wins.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), test) }.firstOrNull()
        else -> null
    }

    private inline fun <reified T : Fragment> fragment(activity: Activity): T =
        visibleFragments((activity as AppActivity).supportFragmentManager).filterIsInstance<T>().last()

    private inline fun <reified T : Fragment> assertShown(activity: Activity) {
        val shown = visibleFragments((activity as AppActivity).supportFragmentManager)
        // On failure the message lists the fragments that were visible.
        assertTrue("${T::class.simpleName} shown: $shown", shown.any { it is T })
    }
}
