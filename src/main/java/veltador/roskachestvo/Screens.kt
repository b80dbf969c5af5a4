/*
 * Builds the navigation destinations for the Cicerone router. Each function returns a screen
 * object holding a creator, so the fragment (or, in Actions, the intent) is built only when the
 * navigator runs that creator, not when the function is called. Flow holds container fragments,
 * Screen holds content pages, and Actions holds an external intent. A page's inputs are fixed as
 * key-value pairs at the moment its screen is built, and no function here keeps state between
 * calls.
 */
package veltador.roskachestvo

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen

import pro.appcraft.lib.navigation.getFragmentScreen

import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.AppFlowFragment
import veltador.roskachestvo.presentation.app_camera_flow.AppCameraFlowFragment
import veltador.roskachestvo.presentation.ecomarkers_flow.EcomarkersFlowFragment
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view.EcomarkerCardFragment
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.EcomarkersFragment
import veltador.roskachestvo.presentation.favorites_flow.FavoritesFlowFragment
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.FavoritesFragment
import veltador.roskachestvo.presentation.home_flow.HomeFlowFragment
import veltador.roskachestvo.presentation.home_flow.access_recovery.view.AccessRecoveryFragment
import veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view.ArticlesBySectionFragment
import veltador.roskachestvo.presentation.home_flow.article.hintdetails.HintDetailsFragment
import veltador.roskachestvo.presentation.home_flow.article.view.ArticleFragment
import veltador.roskachestvo.presentation.home_flow.article_comments.view.ArticleCommentsFragment
import veltador.roskachestvo.presentation.home_flow.comment_comments.view.CommentCommentsFragment
import veltador.roskachestvo.presentation.home_flow.article_gallery.view.ArticleGalleryFragment
import veltador.roskachestvo.presentation.home_flow.articles.view.ArticlesFragment
import veltador.roskachestvo.presentation.home_flow.change_email.view.ChangeEmailFragment
import veltador.roskachestvo.presentation.home_flow.confirm_email.view.ConfirmEmailFragment
import veltador.roskachestvo.presentation.home_flow.create_password.view.CreatePasswordFragment
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.DetailedResearchFragment
import veltador.roskachestvo.presentation.home_flow.edit_profile.view.EditProfileFragment
import veltador.roskachestvo.presentation.home_flow.feedback.view.FeedbackFragment
import veltador.roskachestvo.presentation.home_flow.feedback_success.view.FeedbackSuccessFragment
import veltador.roskachestvo.presentation.home_flow.filters.view.FiltersFragment
import veltador.roskachestvo.presentation.home_flow.filter_group.view.FilterGroupFragment
import veltador.roskachestvo.presentation.home_flow.home.view.HomeFragment
import veltador.roskachestvo.presentation.home_flow.home_tab_fragment.view.HomeTabFragment
import veltador.roskachestvo.presentation.home_flow.info_page.view.InfoPageFragment
import veltador.roskachestvo.presentation.home_flow.login.view.LoginFragment
import veltador.roskachestvo.presentation.home_flow.login_password.view.LoginPasswordFragment
import veltador.roskachestvo.presentation.home_flow.notifications.view.NotificationsFragment
import veltador.roskachestvo.presentation.home_flow.poll.view.PollFragment
import veltador.roskachestvo.presentation.home_flow.poll_success.view.PollSuccessFragment
import veltador.roskachestvo.presentation.home_flow.polls.view.PollsFragment
import veltador.roskachestvo.presentation.home_flow.product_card.view.ProductCardFragment
import veltador.roskachestvo.presentation.home_flow.products.view.ProductsFragment
import veltador.roskachestvo.presentation.home_flow.profile.view.ProfileFragment
import veltador.roskachestvo.presentation.home_flow.researches.view.ResearchesFragment
import veltador.roskachestvo.presentation.home_flow.restore_password.view.RestorePasswordFragment
import veltador.roskachestvo.presentation.home_flow.sorting.view.SortingFragment
import veltador.roskachestvo.presentation.home_flow.stories.group.view.StoryGroupHolderFragment
import veltador.roskachestvo.presentation.home_flow.stories.webview.view.StoryWebViewFragment
import veltador.roskachestvo.presentation.search_flow.SearchFlowFragment
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.ScanBarcodeFragment
import veltador.roskachestvo.presentation.search_flow.search.view.SearchFragment
import veltador.roskachestvo.presentation.search_flow.search_complete.view.SearchCompleteFragment
import veltador.roskachestvo.presentation.shoplist_flow.ShopListFlowFragment
import veltador.roskachestvo.presentation.shoplist_flow.articles.view.RecommendationArticleFragment
import veltador.roskachestvo.presentation.shoplist_flow.invite.view.ShopListInviteFragment
import veltador.roskachestvo.presentation.shoplist_flow.recommendations.view.ShopListRecommendationsFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view.ShopListGuideFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.ShopListFragment
import veltador.roskachestvo.presentation.shoplist_flow.users.view.ShopListUsersFragment
import veltador.roskachestvo.presentation.splash.view.SplashFragment

object Screens {
    /**
     * Only app, camera and home build their fragment by hand so they can set retainInstance; the
     * other flows go through getFragmentScreen, and this code gives them no such flag.
     */
    object Flow {
        /**
         * The screen key is the fragment's fully qualified class name, so every call yields a
         * screen with the same key, veltador.roskachestvo.presentation.AppFlowFragment.
         * retainInstance = true asks the FragmentManager to keep this fragment object across a
         * configuration change such as rotation instead of recreating it, so state in its fields
         * outlives the activity.
         */
        fun app() = FragmentScreen(AppFlowFragment::class.java.name) {
            AppFlowFragment().apply { retainInstance = true }
        }

        /**
         * Built the same way as app: a class-name key and a retained instance.
         */
        fun camera() = FragmentScreen(AppCameraFlowFragment::class.java.name) {
            AppCameraFlowFragment().apply { retainInstance = true }
        }

        /**
         * Also retained, so the home container survives rotation together with the app and camera
         * flows.
         */
        fun home() = FragmentScreen(HomeFlowFragment::class.java.name) {
            HomeFlowFragment().apply { retainInstance = true }
        }

        /**
         * No arguments are passed, so the flow starts from whatever its own defaults are.
         */
        fun search() = SearchFlowFragment::class.getFragmentScreen()

        fun shopList() = ShopListFlowFragment::class.getFragmentScreen()

        fun favorites() = FavoritesFlowFragment::class.getFragmentScreen()

        fun ecomarkers() = EcomarkersFlowFragment::class.getFragmentScreen()
    }

    /**
     * Key spellings differ from page to page even for the same idea: the global flag travels as
     * GLOBAL_KEY, KEY_GLOBAL or GLOBAL depending on the target. Copy the exact string of the page
     * being called, because changing a key string changes the name the value is handed over under.
     */
    object Screen {

        fun splash() = SplashFragment::class.getFragmentScreen()

        fun homeTab() = HomeTabFragment::class.getFragmentScreen()

        fun home() = HomeFragment::class.getFragmentScreen()

        /**
         * Both pairs are always built, so when the caller omits global the key is still present,
         * carrying false.
         */
        fun detailedResearch(researchId: Int, global: Boolean = false) =
            DetailedResearchFragment::class.getFragmentScreen(
                "RESEARCH_ID_KEY" to researchId,
                "GLOBAL_KEY" to global
            )

        /**
         * The whole SubcategoryModel object is passed as the value, not just an id.
         */
        fun researches(subcategory: SubcategoryModel) =
            ResearchesFragment::class.getFragmentScreen("SUBCATEGORY_MODEL" to subcategory)

        fun filters(filtersKey: String) =
            FiltersFragment::class.getFragmentScreen("FILTERS_KEY" to filtersKey)

        /**
         * Both strings are passed unchanged under two separate keys; filtersKey is the same value
         * the filters screen receives under FILTERS_KEY.
         */
        fun filterGroup(filtersKey: String, filterId: String) =
            FilterGroupFragment::class.getFragmentScreen("KEY_FILTERS_KEY" to filtersKey, "KEY_FILTER_ID" to filterId)

        fun sorting(sortingKey: String) =
            SortingFragment::class.getFragmentScreen("SORTING_KEY" to sortingKey)

        fun products(productGroupId: Int) =
            ProductsFragment::class.getFragmentScreen("PRODUCT_GROUP_ID" to productGroupId)

        /**
         * If the caller gives no source, the literal "Undefined" is sent, so the key always
         * carries a string.
         */
        fun productCard(productId: Int, source: String = "Undefined") =
            ProductCardFragment::class.getFragmentScreen(
                "PRODUCT_ID_KEY" to productId,
                "SOURCE" to source
            )

        fun ecoMarkers() = EcomarkersFragment::class.getFragmentScreen()

        fun search() = SearchFragment::class.getFragmentScreen()

        /**
         * The pair is built even when simpleHints is left null, so the key is present with a null
         * value rather than missing.
         */
        fun searchComplete(query: String, simpleHints: List<String>? = null) =
            SearchCompleteFragment::class.getFragmentScreen(
                "QUERY_KEY" to query,
                "SIMPLE_HINTS_KEY" to simpleHints
            )

        /**
         * With no argument the flag is sent as false under KEY_GLOBAL.
         */
        fun login(global: Boolean = false) =
            LoginFragment::class.getFragmentScreen("KEY_GLOBAL" to global)

        fun createPassword(email: String, global: Boolean = false) =
            CreatePasswordFragment::class.getFragmentScreen(
                "KEY_EMAIL" to email,
                "KEY_GLOBAL" to global
            )

        /**
         * This page takes its keys without the KEY_ prefix (EMAIL, GLOBAL), unlike createPassword,
         * which receives the same two values under other names.
         */
        fun loginPassword(email: String, global: Boolean = false) =
            LoginPasswordFragment::class.getFragmentScreen(
                "EMAIL" to email,
                "GLOBAL" to global
            )

        /**
         * Three values are sent unchanged; global defaults to false just as it does in the other
         * sign-in screens.
         */
        fun confirmEmail(email: String, password: String, global: Boolean = false) =
            ConfirmEmailFragment::class.getFragmentScreen(
                "KEY_EMAIL" to email,
                "KEY_PASSWORD" to password,
                "KEY_GLOBAL" to global
            )

        fun profile() = ProfileFragment::class.getFragmentScreen()

        fun infoPage(pageId: String, global: Boolean = false) =
            InfoPageFragment::class.getFragmentScreen("PAGE_ID" to pageId, "GLOBAL" to global)

        fun editProfile() = EditProfileFragment::class.getFragmentScreen()

        /**
         * Only the email is passed, and there is no global flag on this page.
         */
        fun restorePassword(email: String) =
            RestorePasswordFragment::class.getFragmentScreen("EMAIL" to email)

        /**
         * A null selectedTab is still put into the pair, so the key is present with a null value.
         */
        fun articles(selectedTab: Int? = null) =
            ArticlesFragment::class.getFragmentScreen("KEY_CURRENT_TAB" to selectedTab)

        fun articlesBySection(section: ArticleSectionModel) =
            ArticlesBySectionFragment::class.getFragmentScreen("KEY_SECTION_ID" to section)

        /**
         * The id goes under the bare key ID, with global beside it as GLOBAL.
         */
        fun article(articleId: Int, global: Boolean = false) =
            ArticleFragment::class.getFragmentScreen("ID" to articleId, "GLOBAL" to global)

        /**
         * The hint model is passed whole.
         */
        fun hintDetails(hint: ArticleHintModel) =
            HintDetailsFragment::class.getFragmentScreen("KEY_HINT" to hint)

        /**
         * The only input is the global flag, which defaults to false.
         */
        fun scanBarcode(global: Boolean = false) =
            ScanBarcodeFragment::class.getFragmentScreen("GLOBAL_KEY" to global)

        fun shopList() = ShopListFragment::class.getFragmentScreen()

        fun favorites() = FavoritesFragment::class.getFragmentScreen()

        fun feedback(type: String) =
            FeedbackFragment::class.getFragmentScreen("KEY_TYPE" to type)

        fun feedbackSuccess(type: String) =
            FeedbackSuccessFragment::class.getFragmentScreen("KEY_TYPE" to type)

        /**
         * isWriting defaults to false, so a plain call opens the comments with that flag off.
         */
        fun articleComments(articleId: Int, isWriting: Boolean = false) =
            ArticleCommentsFragment::class.getFragmentScreen(
                "KEY_ARTICLE_ID" to articleId,
                "KEY_IS_WRITING" to isWriting
            )

        /**
         * The CommentModel is passed whole, together with a reply flag that defaults to false.
         */
        fun commentComments(comment: CommentModel, isReply: Boolean = false) =
            CommentCommentsFragment::class.getFragmentScreen(
                "KEY_COMMENT" to comment,
                "KEY_REPLY" to isReply
            )

        /**
         * index and list are passed as they are; this code does not check that index lies inside
         * the list.
         */
        fun articleGallery(index: Int, list: List<ArticleGalleryValueModel>) =
            ArticleGalleryFragment::class.getFragmentScreen("KEY_INDEX" to index, "KEY_LIST" to list)

        fun ecoMarkerCard(ecoMarkerId: Int) =
            EcomarkerCardFragment::class.getFragmentScreen("ECOMARKER_ID" to ecoMarkerId)

        fun polls() = PollsFragment::class.getFragmentScreen()

        fun poll(pollId: Int) = PollFragment::class.getFragmentScreen("KEY_POLL_ID" to pollId)

        /**
         * count goes under KEY_QUESTION_COUNT and is not checked here, so zero or a negative value
         * is passed through as it is.
         */
        fun pollSuccess(count: Int) =
            PollSuccessFragment::class.getFragmentScreen("KEY_QUESTION_COUNT" to count)

        fun notifications() = NotificationsFragment::class.getFragmentScreen()

        /**
         * With no argument the index 0 is sent, so the key is always present.
         */
        fun storyGroup(storyGroupIndex: Int = 0) = StoryGroupHolderFragment::class.getFragmentScreen(
            "KEY_STORY_GROUP_INDEX" to storyGroupIndex,
        )

        /**
         * The link string is passed unchanged.
         */
        fun storyWebView(link: String) =
            StoryWebViewFragment::class.getFragmentScreen("LINK" to link)

        /**
         * Same pair of keys as loginPassword: EMAIL and GLOBAL.
         */
        fun accessRecovery(email: String, global: Boolean = false) =
            AccessRecoveryFragment::class.getFragmentScreen("EMAIL" to email, "GLOBAL" to global)

        /**
         * Uses the same three keys as confirmEmail, so values built for one page line up key for
         * key with the other.
         */
        fun changeEmail(email: String, password: String, global: Boolean = false) =
            ChangeEmailFragment::class.getFragmentScreen(
                "KEY_EMAIL" to email,
                "KEY_PASSWORD" to password,
                "KEY_GLOBAL" to global
            )

        fun shopListGuide() =
            ShopListGuideFragment::class.getFragmentScreen()

        /**
         * The whole list response is passed, under the same key that shopListInvite uses.
         */
        fun shopListUsers(shopList: ShoppingListItemResponse) =
            ShopListUsersFragment::class.getFragmentScreen(
                "KEY_SHOP_LIST" to shopList
            )

        /**
         * Same key and value type as shopListUsers, so a caller can hand either page the same
         * object.
         */
        fun shopListInvite(shopList: ShoppingListItemResponse) =
            ShopListInviteFragment::class.getFragmentScreen(
                "KEY_SHOP_LIST" to shopList
            )
        /**
         * When no tag filter is given, the literal "quality_mark" is sent under KEY_TAG_FILTER_ID.
         * For example, shopListRecommendations("milk") carries the pairs KEY_PRODUCT_NAME to
         * "milk" and KEY_TAG_FILTER_ID to "quality_mark".
         */
        fun shopListRecommendations(productName: String,
                                    tagFilter: String = "quality_mark") =
            ShopListRecommendationsFragment::class.getFragmentScreen(
                "KEY_PRODUCT_NAME" to productName,
                "KEY_TAG_FILTER_ID" to tagFilter
            )
        /**
         * The product string travels under KEY_QUERY, not under a product key.
         */
        fun shopListArticleRecommendations(product: String) =
            RecommendationArticleFragment::class.getFragmentScreen(
                "KEY_QUERY" to product
            )
    }

    /**
     * Holds screens that start an activity through an Intent rather than adding a fragment.
     */
    object Actions {
        /**
         * The fixed key "actionOpenDial" is shared by every phone number. The creator ignores the
         * Context the navigator passes in and only builds the intent.
         */
        fun actionOpenDial(phone: String) = ActivityScreen("actionOpenDial", intentCreator =
            Creator<Context, Intent> { context ->
                Intent(Intent.ACTION_DIAL).apply {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. fromParts uses phone as the scheme-specific part without parsing
                    // or validating it, so whatever text the caller passes is what the dialer
                    // receives.
                    data = Uri.fromParts("tel", phone, null)
                }
            }
        )
    }
}
