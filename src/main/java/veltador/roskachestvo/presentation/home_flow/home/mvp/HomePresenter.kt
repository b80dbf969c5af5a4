/*
 * Runs the home screen. On first attach it starts four loads: categories with story groups,
 * favorites, the shopping list and the push token. Each load reports its results to viewState.
 * Click handlers send analytics and navigate, and a category click also toggles the category and
 * fetches its subcategories again. Favorites from the server are copied into local storage by
 * clearing the stored articles and products, then inserting the new ones. The
 * navigatingFromFavorites and navigatingToSearch flags on the favorites interactor are one-shot
 * signals that are read and reset when categories arrive.
 */
package veltador.roskachestvo.presentation.home_flow.home.mvp

import com.google.firebase.messaging.FirebaseMessaging
import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.CatalogInteractor
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.home.view.IHomeView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class HomePresenter : BasePresenter<IHomeView>(), KoinComponent {

    private val catalogInteractor: CatalogInteractor by inject()
    internal val favoritesInteractor: FavoritesInteractor by inject()
    private val shoppingListInteractor: ShopListInteractor by inject()
    internal val errorHandler: ErrorHandler by inject()
    private val profileInteractor: ProfileInteractor by inject()
    private val preferences: AuthorizationPreferences by inject()

    /**
     * Set only by a successful category-and-story load, so storyGroupClicked must not run before
     * that load succeeds.
     */
    internal lateinit var storyGroups: List<StoryGroupModel>

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadCategoriesAndStories()
        loadFavorites()
        loadShoppingList()
        loadPushToken()
    }

    /**
     * Leaves through the global router and returns true to report that the back press was handled.
     */
    override fun back(): Boolean {
        globalRouter.exit()
        return true
    }

    fun categoryClicked(category: CategoryModel) {
        AnalyticsHelper.sendOpenCategoryEvent(categoryId = category.id)
        // Flips the state in place, and subcategories are fetched again on every click, whether it
        // opens or closes the category.
        category.opened = !category.opened
        viewState.updateCategory(category)
        loadSubcategories(category)
    }

    fun subcategoryClicked(subcategory: SubcategoryModel) {
        AnalyticsHelper.sendOpenSubcategoryEvent(subcategoryId = subcategory.id)
        router.navigateTo(Screens.Screen.researches(subcategory = subcategory))
    }

    fun searchClicked() {
        AnalyticsHelper.sendOpenSearchEvent()
        router.navigateTo(Screens.Screen.search())
    }

    fun profileClicked() {
        router.navigateTo(Screens.Screen.profile())
    }

    fun storyGroupClicked(storyGroup: StoryGroupModel){
        // The story screen gets the group's position in the loaded list, not the group itself;
        // indexOf finds it by equals.
        val index= storyGroups.indexOf(storyGroup)
        router.navigateTo(Screens.Screen.storyGroup(index))
    }

    private fun loadCategoriesAndStories() {
        launch {
            catalogInteractor.getCategoriesAndStories().loading(viewState)
                .subscribe({
                    // Stored before the view update so that story clicks can resolve positions
                    // against the same list the view receives.
                    storyGroups=it.second
                    viewState.setCategoriesAndStories(
                        categories = it.first,
                        stories = it.second,
                        scrollDown = favoritesInteractor.navigatingFromFavorites
                    )
                    // Reset after use so that a later category load does not scroll down again.
                    if (favoritesInteractor.navigatingFromFavorites) favoritesInteractor.navigatingFromFavorites =
                        false
                    // The flag is cleared before navigating, so the jump to search happens once;
                    // the camera swipe is disabled first.
                    if (favoritesInteractor.navigatingToSearch) {
                        favoritesInteractor.navigatingToSearch = false
                        viewState.disableCameraSwipe()
                        router.navigateTo(Screens.Screen.search())
                    }
                }, {
                    // Failures go to the shared error handler, which reports through showMessage.
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    private fun loadSubcategories(category: CategoryModel) {
        launch {
            catalogInteractor.getSubcategories(categoryId = category.id)
                .subscribe({ it ->
                    category.subcategories = it.map { item ->
                        // Break the title onto a new line after the first hyphen
                        if (item.title.contains("-")){
                            // Only the first hyphen is split: "Semi-skimmed-milk" gives index 4
                            // and becomes "Semi-" + "\n" + "skimmed-milk". The item is changed in
                            // place.
                            val index=item.title.indexOf("-")
                            item.title=item.title.substring(0, index+1)+"\n"+item.title.substring(index+1,item.title.length)
                        }
                        item
                    }
                    viewState.updateCategory(updatedModel = category)

                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    private fun loadFavorites() {
        launch {
            favoritesInteractor.getFavorites()
                .subscribe({
                    // The badge is shown when either list has entries. A failed load leaves the
                    // badge as it was and skips the local save.
                    viewState.setFavoriteBadgeVisible(it.articles.isNotEmpty() || it.products.isNotEmpty())
                    saveFavorites(it)
                }, {})
        }
    }

    private fun loadShoppingList() {
        launch {
            shoppingListInteractor.loadShoppingList()
                .subscribe({

                }, {
                })
        }
    }

    /**
     * Runs two independent chains, one for articles and one for products. In each, andThen starts
     * the insert only after the clear completes, so empty server lists leave the local favorites
     * empty.
     */
    internal fun saveFavorites(favorites: FavoritesListModel) {


        launch {
            favoritesInteractor.clearLocalFavoriteArticles()
                .andThen(
                    favoritesInteractor.addArticlesToLocalFavorites(
                        favorites.articles.map { article ->
                            ArticleEntity.fromArticleLightModel(
                                article
                            )
                        }
                    )
                )
                .ioToUi()
                .subscribe({

                }, {
                })
        }

        launch {
            favoritesInteractor.clearLocalFavoriteProducts()
                .andThen(
                    favoritesInteractor.addProductsToLocalFavorites(
                        favorites.products.map { product ->
                            ProductEntity.fromProductLightModel(
                                product
                            )
                        }
                    )
                )
                .ioToUi()
                .subscribe({

                }, {
                })
        }

    }

    private fun loadPushToken() {
        // The token arrives asynchronously and only on success. A null token is skipped, otherwise
        // it is saved to preferences before being sent.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            if (it != null) {
                preferences.pushToken = it
                sendTokenToServer(it)
            }
        }
    }

    fun onVisible() {
        // Shows any cached profile without checking isAuthorized.
        preferences.profile?.let { viewState.setProfile(it) }
    }

    fun onResume() {
        loadProfile()
    }

    private fun loadProfile() {
        // Relies on preferences.profile being non-null whenever isAuthorized is true; the !!
        // throws otherwise.
        if (preferences.isAuthorized) {
            viewState.setProfile(preferences.profile!!)
        }
    }

    private fun sendTokenToServer(pushToken: String) {
        launch {
            profileInteractor.sendPushToken(pushToken)
                .subscribe({

                }, {
                })
        }
    }
}
