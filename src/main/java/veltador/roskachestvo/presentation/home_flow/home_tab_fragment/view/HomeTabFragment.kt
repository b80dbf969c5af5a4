/*
 * Hosts a two-page ViewPager2 with the barcode scanner first and the home screen last, and opens
 * on the home page. openScan and cancelScanClicked switch between the two pages by setting the
 * pager's current item. When this fragment pauses, it first forwards onPause to the scanner page
 * found among its child fragments. On start it asks the parent flow fragment to show the bottom
 * bar.
 */
package veltador.roskachestvo.presentation.home_flow.home_tab_fragment.view

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_home_tab.*

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.home.view.HomeFragment
import veltador.roskachestvo.presentation.home_flow.home_tab_fragment.view.adapter.HomePagerAdapter
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.ScanBarcodeFragment

class HomeTabFragment : BaseFragment(R.layout.fragment_home_tab) {

    private lateinit var adapter: HomePagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
    }

    override fun onPause() {
        // The scanner page is found by its type, not by its position; if it has not been created
        // yet, nothing is called.
        childFragmentManager.fragments.firstOrNull { it is ScanBarcodeFragment }?.onPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        setBottomBarVisible(true)
    }

    fun cancelScanClicked() {
        // With two pages, itemCount - 1 is 1, the home page; using the count keeps this pointing
        // at whichever page is last.
        view_pager.currentItem = adapter.itemCount - 1
    }

    fun openScan() {
        view_pager.currentItem = 0
    }


    private fun initViewPager() {
        val fragmentList = mutableListOf<Fragment>(
                ScanBarcodeFragment(),
                HomeFragment()
        )
        // Pages live in the child fragment manager, where onPause looks them up
        adapter = HomePagerAdapter(fragmentList, childFragmentManager, lifecycle)
        view_pager.adapter = adapter
        // Starts on the last page, so the scanner only shows after openScan or a swipe.
        view_pager.currentItem = adapter.itemCount - 1
    }

    /**
     * Requires this fragment to sit directly inside a BaseFlowFragment; any other parent, or none,
     * makes the cast throw.
     */
    fun setBottomBarVisible(visible: Boolean) {
        (parentFragment as BaseFlowFragment).setBottomBarVisible(visible)
    }

    fun setBadgeVisible(visible: Boolean, tab: Int) {}
    override fun onBackPressed(): Boolean = false
}
