/*
 * Hosts a two-page pager with the barcode scanner on page 0 and the main app flow on page 1, and
 * opens on page 1. Back presses and activity results go to whichever child matches the visible
 * page. Moving to page 1, by swipe or through the cancel and home methods, calls changeNavigators.
 * It then turns off swiping unless the app flow is showing HomeFragment inside HomeFlowFragment,
 * so the camera can be swiped to only from that home screen. navigateToCamera is the way back to
 * page 0 and turns swiping on again.
 */
package veltador.roskachestvo.presentation.app_camera_flow

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.AppFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.HomeFlowFragment
import veltador.roskachestvo.presentation.home_flow.home.view.HomeFragment
import veltador.roskachestvo.presentation.home_flow.home_tab_fragment.view.adapter.HomePagerAdapter
import veltador.roskachestvo.presentation.search_flow.SearchFlowFragment
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.ScanBarcodeFragment

class AppCameraFlowFragment : BaseFragment(R.layout.fragment_home_tab) {

    private lateinit var adapter: HomePagerAdapter

    // The child flow that belongs to the page currently shown in the pager
    private val currentFragment: BaseFragment?
        get() {
            // The pager's current page is read again for each candidate child. The result is null
            // when no child of the matching type is attached yet, and the cast assumes the match
            // is a BaseFragment.
            return childFragmentManager.fragments.firstOrNull { fragment ->
                val position = requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem

                if (position == 0) {
                    fragment is ScanBarcodeFragment
                } else {
                    fragment is AppFlowFragment
                }
            } as BaseFragment?
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
    }

    override fun onBackPressed(): Boolean {
        // Returns false, leaving the press unhandled, when no child matches the current page.
        return currentFragment?.onBackPressed() ?: false
    }

    override fun onPause() {
        // Pauses the scanner child directly, whichever page is visible, before this fragment's own
        // pause runs.
        val camera = childFragmentManager.fragments.firstOrNull { it is ScanBarcodeFragment }

        camera?.onPause()

        super.onPause()
    }

    private fun initViewPager() {
        val list: MutableList<Fragment> = mutableListOf(
            ScanBarcodeFragment(),
            AppFlowFragment()
        )

        adapter = HomePagerAdapter(list, childFragmentManager, lifecycle)

        requireView().findViewById<ViewPager2>(R.id.view_pager).apply {
            setAdapter(this@AppCameraFlowFragment.adapter)

            // With two pages, itemCount - 1 is 1, so the pager starts on the app flow without
            // animation.
            setCurrentItem(this@AppCameraFlowFragment.adapter.itemCount - 1, false)

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)


                    val currentFragment = this@AppCameraFlowFragment.currentFragment

                    // Swiping stays enabled only when the app flow is at HomeFragment inside
                    // HomeFlowFragment.
                    var isNavigatorPrepared = false

                    if (currentFragment is AppFlowFragment) {
                        val app = currentFragment.currentFragment

                        if (app is HomeFlowFragment) {
                            val home = app.currentFragment

                            if (home is HomeFragment) {
                                isNavigatorPrepared = true
                            }
                        }
                    }

                    // Landing on page 0 changes nothing here. Navigators are swapped, and swiping
                    // is possibly locked, only on page 1.
                    if (position == 1) {
                        changeNavigators()

                        if (!isNavigatorPrepared) {
                            disableCamera()
                        }
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun navigateToCamera() {
        // The page change is posted to run after the pager's pending UI work, while swiping is
        // enabled at once.
        requireView().findViewById<ViewPager2>(R.id.view_pager).post {
            requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(0, true)
        }
        enableCamera()
    }

    fun enableCamera() {
        requireView().findViewById<ViewPager2>(R.id.view_pager).setUserInputEnabled(true)
    }

    fun disableCamera() {
        requireView().findViewById<ViewPager2>(R.id.view_pager).setUserInputEnabled(false)
    }

    fun cancelCameraClicked() {
        val pager = requireView().findViewById<ViewPager2>(R.id.view_pager)
        pager.setCurrentItem(adapter.itemCount - 1, true)

        val appFlow = childFragmentManager.fragments.firstOrNull { it is AppFlowFragment }
        val currentApp = (appFlow as? AppFlowFragment)?.currentFragment

        // This is the same home-screen check as the page-change callback, but it reads the app
        // flow child directly instead of going through the current page.
        var isNavigatorPrepared = false

        if (currentApp is HomeFlowFragment) {
            val home = currentApp.currentFragment

            if (home is HomeFragment) {
                isNavigatorPrepared = true
            }
        }

        changeNavigators()

        if (!isNavigatorPrepared) {
            disableCamera()
        }
    }

    fun navigateFromCameraToHome() {
        val pager = requireView().findViewById<ViewPager2>(R.id.view_pager)
        pager.setCurrentItem(adapter.itemCount - 1, true)

        val appFlow = childFragmentManager.fragments.firstOrNull { it is AppFlowFragment }
        (appFlow as? AppFlowFragment)?.navigateTo(AppFlowFragment.HOME_FLOW)

        // Unlike cancelCameraClicked, this turns swiping off whatever screen the app flow ends on.
        disableCamera()
        changeNavigators()
    }

    private fun changeNavigators() {
        // Each navigator call runs only when that page's fragment has the cast type. A failed cast
        // skips the call without error.
        val cameraFragment = adapter.fragments[0] as? SearchFlowFragment
        val appFragment = adapter.fragments[1] as? AppFlowFragment

        cameraFragment?.removeNavigator()
        appFragment?.currentFragment?.setNavigator()
    }
}
