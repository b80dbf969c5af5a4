/*
 * Hosts one navigation flow inside a parent AppFlowFragment. The flow's screens live in the child
 * fragment manager, and a Cicerone navigator applies the local router's commands to that container
 * with a fade transition. On first resume the navigator is attached and the root screen is set.
 * After that, the navigator is attached when the flow is shown and detached when it is hidden.
 * Lifecycle calls, back presses and activity results go to the visible child, while bottom bar,
 * badge and tab requests go up to the parent.
 */
package veltador.roskachestvo.presentation.base.view

import android.content.Intent
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

import veltador.roskachestvo.domain.navigation.BaseNavigator
import veltador.roskachestvo.presentation.AppFlowFragment
import veltador.roskachestvo.presentation.home_flow.article_comments.view.ArticleCommentsFragment
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.ScanBarcodeFragment

abstract class BaseFlowFragment(@LayoutRes id: Int) : BaseFragment(id) {

    companion object {

        /**
         * setBadgeVisible maps this tab value to the favourites badge and ignores any other value.
         */
        const val TAB_FAVORITE = 3
    }

    protected val localRouter: Router by inject(named("LOCAL_ROUTER"))

    private val navigatorHolder: NavigatorHolder by inject(named("LOCAL_HOLDER"))

    /**
     * Built on first use through the unsynchronized laziest helper, so it needs an attached
     * fragment and main-thread access.
     */
    private val navigator: BaseNavigator by laziest {
        object : BaseNavigator(requireActivity(), childFragmentManager, fragmentContainerId) {

            override fun setupFragmentTransaction(
                fragmentTransaction: FragmentTransaction,
                currentFragment: Fragment?,
                nextFragment: Fragment?
            ) {
                // Every transition fades, whatever the current and next fragments are.
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            }
        }
    }

    abstract val rootScreen: FragmentScreen

    abstract val fragmentContainerId: Int

    /**
     * The navigator is attached before newRootScreen so the root command has a navigator to run
     * on.
     */
    open fun initFlow() {
        setNavigator()
        routeToRootScreen()
    }

    val containsArticleCommentsFragment: Boolean
        get() {

            // Looks at the manager this flow belongs to, not childFragmentManager, so it checks
            // the flow's siblings; it yields false while detached.
            fragmentManager?.fragments?.let {
                return it.any { fragment -> fragment is ArticleCommentsFragment }
            }

            return false
        }

    val currentFragment: BaseFragment?
        get() =
            childFragmentManager.fragments.find { fragment -> !fragment.isHidden } as BaseFragment?

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns false when there is no visible child or it does not consume the press.
     */
    override fun onBackPressed(): Boolean = currentFragment?.onBackPressed() == true

    override fun onPause() {
        // The child is paused before this flow.
        currentFragment?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A fresh flow has no children yet, so the root screen is set only once; later resumes
        // keep the existing back stack and reattach the navigator when this flow is visible.
        if (childFragmentManager.fragments.isEmpty())
            initFlow()
        else if (!isHidden)
            setNavigator()
        // The barcode scanner screen is never resumed from here.
        if (currentFragment !is ScanBarcodeFragment) currentFragment?.onResume()
    }

    // Does not call super, so no instance state is saved.
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onStop() {
        currentFragment?.onStop()
        super.onStop()
    }

    /**
     * Unlike the methods below, this cast requires the parent to be an AppFlowFragment.
     */
    fun setBottomBarVisible(isVisible: Boolean) {
        (parentFragment as AppFlowFragment).setBottomBarVisible(isVisible)
    }

    fun setBadgeVisible(isVisible: Boolean, tab: Int) {
        when (tab) {
            TAB_FAVORITE -> (parentFragment as? AppFlowFragment)?.setFavoriteBadgeVisible(isVisible)
        }
    }

    fun navigateToFavorites() {
        (parentFragment as AppFlowFragment?)?.navigateTo(AppFlowFragment.FAVORITES_FLOW)
    }

    fun navigateToCatalog() {
        (parentFragment as AppFlowFragment?)?.navigateTo(AppFlowFragment.HOME_FLOW)
    }

    fun navigateToShopList() {
        (parentFragment as AppFlowFragment?)?.navigateTo(AppFlowFragment.SHOPLIST_FLOW)
    }

    fun routeToRootScreen() {
        localRouter.newRootScreen(rootScreen)
    }

    fun setNavigator() {
        navigatorHolder.setNavigator(navigator)
    }

    fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        currentFragment?.onHiddenChanged(hidden)
        // While hidden, this flow's router commands have no navigator here.
        if (hidden) {
            removeNavigator()
        } else {
            setNavigator()
        }
    }
}
