/*
 * Hosts the app's tabbed flows as child fragments in one container and switches among them from a
 * bottom navigation bar, keeping each flow alive by hiding and showing it rather than replacing
 * it. A tap on a bar item is mapped to one of the companion screens and handed to selectTab, which
 * sends analytics, clears new-item flags and runs the fragment transaction; the search tab instead
 * passes control to the parent camera flow fragment. The shop-list and favorites interactors are
 * shared state: their new-item streams drive red badges on the bar, and selecting or reselecting
 * those tabs pushes false back into them. Back presses and activity results go to whichever flow
 * is visible, and the bar hides while the soft keyboard is open.
 */
package veltador.roskachestvo.presentation

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.disposables.Disposable
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.koin.android.ext.android.inject
import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.presentation.app_camera_flow.AppCameraFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.favorites_flow.FavoritesFlowFragment
import veltador.roskachestvo.presentation.shoplist_flow.ShopListFlowFragment
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * The layout must contain the bottom_navigation bar and the main_screen_container that child flows
 * are added to.
 */
class AppFlowFragment : BaseFragment(R.layout.fragment_app_flow) {

    private fun initBottomBar() {
        // This is set before the listeners below are attached, so it only marks home in the bar
        // and does not run selectTab.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.item_home

        // The Boolean returned by this lambda tells the bar whether to mark the tapped item as
        // selected. Ecomarkers, shop list and favorites also switch the parent camera flow's
        // camera off before their tab is shown.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener { item ->
            val screen = when (item.itemId) {
                R.id.item_search -> SEARCH_FLOW
                R.id.item_home -> HOME_FLOW

                R.id.item_ecomarkers -> {
                    (parentFragment as? AppCameraFlowFragment)?.disableCamera()
                    ECOMARKERS_FLOW
                }

                R.id.item_shoplist -> {
                    (parentFragment as? AppCameraFlowFragment)?.disableCamera()
                    SHOPLIST_FLOW
                }

                R.id.item_favorite -> {
                    (parentFragment as? AppCameraFlowFragment)?.disableCamera()
                    FAVORITES_FLOW
                }

                else -> HOME_FLOW
            }
            selectTab(screen)
            // Search opens the camera, so its item is not kept selected
            item.itemId != R.id.item_search
        }

        // Tapping the item that is already selected sends the visible flow back to its root
        // screen. For favorites or shop list it also clears that list's new-item flag, so its
        // badge goes away.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemReselectedListener {
            currentFragment?.let {
                (it as? BaseFlowFragment)?.routeToRootScreen()
                if (currentFragment is FavoritesFlowFragment) {
                    favoritesInteractor.favoritesHasNewItems.onNext(false)
                }
                if (currentFragment is ShopListFlowFragment) {
                    shopListInteractor.shopListHasNewItems.onNext(false)
                }
            }
        }

        // The visible child's tag is its screen key, so after the fragment manager restores
        // children this picks the tab that was showing. With no child yet it falls back to home.
        // For example, a restored visible favorites flow yields FAVORITES_FLOW.
        val initialTab = when (currentFragment?.tag) {
            SEARCH_FLOW.screenKey -> SEARCH_FLOW
            HOME_FLOW.screenKey -> HOME_FLOW
            SHOPLIST_FLOW.screenKey -> SHOPLIST_FLOW
            FAVORITES_FLOW.screenKey -> FAVORITES_FLOW
            ECOMARKERS_FLOW.screenKey -> ECOMARKERS_FLOW
            else -> HOME_FLOW
        }

        selectTab(initialTab)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of these lookups must find a view, since the listeners are set on the results
        // without a null check.
        val searchItem = view.findViewById<View>(R.id.item_search)
        val homeItem = view.findViewById<View>(R.id.item_home)
        val ecomarkersItem = view.findViewById<View>(R.id.item_ecomarkers)
        val shopListItem = view.findViewById<View>(R.id.item_shoplist)
        val favoriteItem = view.findViewById<View>(R.id.item_favorite)
        // Consume long presses on the bottom bar items
        searchItem.setOnLongClickListener {
            true
        }
        homeItem.setOnLongClickListener {
            true
        }
        ecomarkersItem.setOnLongClickListener {
            true
        }
        shopListItem.setOnLongClickListener {
            true
        }
        favoriteItem.setOnLongClickListener {
            true
        }
    }

    /**
     * The child fragment manager is queried on every read. The result is the first child that is
     * not hidden, or null if there is none or that child is not a BaseFlowFragment.
     */
    val currentFragment: BaseFlowFragment?
        get() = childFragmentManager.fragments.find { !it.isHidden } as? BaseFlowFragment

    override fun onBackPressed(): Boolean {
        // Returns false when no flow is visible, as well as when the visible flow does not consume
        // the press.
        return currentFragment?.onBackPressed() ?: false
    }

    /**
     * Bar, keyboard and badge setup all need the view, so they run here after onViewCreated. The
     * badge listeners are set up a second time here, which disposes the subscriptions made in
     * onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initBottomBar()
        initKeyboardListener()
        initShoplistAndFavoritesListener()
    }

    private fun initKeyboardListener() {
        // The listener is registered against viewLifecycleOwner, so it follows this fragment's
        // view lifecycle.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {

                    if (isOpen) {
                        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).hide()
                    } else {
                        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).show()
                    }
                }

            }
        )
    }

    /**
     * Lets callers hide or show the bar independently of the keyboard listener.
     */
    fun setBottomBarVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).show()
        } else {
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).hide()
        }
    }

    private fun selectTab(tab: FragmentScreen) {
        // Only home, shop list and favorites send an open event. Opening shop list or favorites
        // also marks its items as seen, which removes its badge through the subscriptions below.
        when (tab) {

            HOME_FLOW -> {
                AnalyticsHelper.sendOpenMainEvent()
            }

            SHOPLIST_FLOW -> {
                shopListInteractor.shopListHasNewItems.onNext(false)
                AnalyticsHelper.sendOpenShoppingListEvent()
            }

            FAVORITES_FLOW -> {
                favoritesInteractor.favoritesHasNewItems.onNext(false)
                AnalyticsHelper.sendOpenFavoriteEvent()
            }
        }

        // This snapshot of the visible flow is taken before the transaction changes which child is
        // hidden.
        val currentFragment = currentFragment

        val newFragment = childFragmentManager.findFragmentByTag(tab.screenKey)
        val fragmentFactory = FragmentFactory()
        if (tab != SEARCH_FLOW) {
            // Coming from favorites or search, home gets a fresh fragment
            if (tab == HOME_FLOW && (favoritesInteractor.navigatingFromFavorites || favoritesInteractor.navigatingToSearch)) {
                // Any existing home fragment is removed in the same transaction, and a new one is
                // added under the same tag, so home starts over from a fresh fragment. The
                // outgoing flow has onStop called directly before it is hidden.
                val transaction = childFragmentManager.beginTransaction()
                if (newFragment != null) {
                    transaction.remove(newFragment)
                }
                transaction.add(
                    R.id.main_screen_container,
                    tab.createFragment(fragmentFactory),
                    tab.screenKey
                )
                if (currentFragment != null) {
                    currentFragment.onStop()
                    transaction.hide(currentFragment)
                }
                transaction.commit()
            } else {
                // On a normal switch a flow is created on its first visit and afterwards only
                // shown, so it keeps its state. Example: going from home to shop list the first
                // time finds no fragment tagged with the shop list key, so one is added and home
                // is hidden; the next visit shows that same fragment.
                val transaction = childFragmentManager.beginTransaction()
                if (newFragment == null) {
                    transaction.add(
                        R.id.main_screen_container,
                        tab.createFragment(fragmentFactory),
                        tab.screenKey
                    )
                }
                if (currentFragment != null) {
                    transaction.hide(currentFragment)
                }
                if (newFragment != null) {
                    transaction.show(newFragment)
                }
                transaction.commit()
            }
        } else {
            (parentFragment as? AppCameraFlowFragment)?.navigateToCamera()
        }
    }

    /**
     * Selects the matching bar item instead of calling selectTab directly. The bar then runs the
     * selection listener, which does the camera and transaction work. Any screen that is not one
     * of the five companion instances throws.
     */
    fun navigateTo(screen: FragmentScreen) {
        val item = when (screen) {
            SEARCH_FLOW -> R.id.item_search
            HOME_FLOW -> R.id.item_home
            ECOMARKERS_FLOW -> R.id.item_ecomarkers
            SHOPLIST_FLOW -> R.id.item_shoplist
            FAVORITES_FLOW -> R.id.item_favorite
            else -> throw IllegalStateException("No such a screen.")
        }
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
    }

    fun navigateToCamera() {
        // Goes straight to selectTab, which hands off to the parent camera flow without changing
        // the selected bar item.
        selectTab(SEARCH_FLOW)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the visible flow receives the result; hidden flows do not.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * These interactors are shared with the flows, and their new-item streams drive the badges.
     */
    private val shopListInteractor: ShopListInteractor by inject()
    private val favoritesInteractor: FavoritesInteractor by inject()
    /**
     * Set in initShoplistAndFavoritesListener and disposed in onDestroy.
     */
    private lateinit var shopListNewItemsDisposable: Disposable
    private lateinit var favoritesNewItemsDisposable: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initShoplistAndFavoritesListener()
    }


    private fun initShoplistAndFavoritesListener() {
        // Disposing first leaves only one subscription per stream when this runs for the second
        // time.
        if (::shopListNewItemsDisposable.isInitialized) shopListNewItemsDisposable.dispose()
        if (::favoritesNewItemsDisposable.isInitialized) favoritesNewItemsDisposable.dispose()
        // A true value adds or updates a styled badge on the shop list item, and a false value
        // removes it. The error callback does nothing, so an error ends this subscription with no
        // further action.
        shopListNewItemsDisposable = shopListInteractor.shopListHasNewItems.subscribe(
            {
                if (it) {
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(R.id.item_shoplist)
                        .apply {
                            horizontalOffset = resources.getDimension(R.dimen.quarter_margin).toInt()
                            verticalOffset = resources.getDimension(R.dimen.one_eighth_margin).toInt()
                            backgroundColor = Color.parseColor("#EF5350")
                        }
                } else {
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).removeBadge(R.id.item_shoplist)
                }
            },
            {

            }
        )

        // Follows the same pattern for the favorites item.
        favoritesNewItemsDisposable = favoritesInteractor.favoritesHasNewItems.subscribe(
            {
                if (it) {
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(R.id.item_favorite)
                        .apply {
                            horizontalOffset = resources.getDimension(R.dimen.quarter_margin).toInt()
                            verticalOffset = resources.getDimension(R.dimen.one_eighth_margin).toInt()
                            backgroundColor = Color.parseColor("#EF5350")
                        }
                } else {
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).removeBadge(R.id.item_favorite)
                }
            },
            {

            }
        )
    }

    override fun onDestroy() {
        // Both subscriptions are created in onCreate, so they are initialized by the time this
        // runs.
        shopListNewItemsDisposable.dispose()
        favoritesNewItemsDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Sets the favorites badge directly with the same styling as the subscription, without pushing
     * a value into favoritesHasNewItems.
     */
    fun setFavoriteBadgeVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(R.id.item_favorite)
                .apply {
                    horizontalOffset = resources.getDimension(R.dimen.quarter_margin).toInt()
                    verticalOffset = resources.getDimension(R.dimen.one_eighth_margin).toInt()
                    backgroundColor = Color.parseColor("#EF5350")
                }
        } else {
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).removeBadge(R.id.item_favorite)
        }
    }

    /**
     * Each screen is created once, so it is a single instance. selectTab and navigateTo match on
     * these instances, and each screen's screenKey is also the tag of its child fragment.
     */
    companion object {

        val SEARCH_FLOW = Screens.Flow.search()

        val SHOPLIST_FLOW = Screens.Flow.shopList()

        val FAVORITES_FLOW = Screens.Flow.favorites()

        val HOME_FLOW = Screens.Flow.home()

        val ECOMARKERS_FLOW = Screens.Flow.ecomarkers()

    }

}
