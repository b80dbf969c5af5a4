/*
 * Shows one info page whose id comes from the fragment arguments: the presenter is built from that
 * id and drives the view through setTitle, setContent and showLoading. The GLOBAL flag hides the
 * parent flow's bottom bar while the page is resumed and shows it again on pause. Back navigation,
 * from both the system and the toolbar button, is handed to the presenter.
 */
package veltador.roskachestvo.presentation.home_flow.info_page.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.info_page.mvp.InfoPagePresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class InfoPageFragment : BaseFragment(R.layout.fragment_info_page), IInfoPageView {

    /**
     * Both values are read from the arguments on first use, so the keys must match those written
     * by newInstance, and arguments must be set before the presenter is first accessed, since
     * building it reads pageId.
     */
    private val global: Boolean by laziest<Boolean> { arguments!!.get(GLOBAL) as Boolean }
    private val pageId: String by laziest<String> { arguments!!.get(PAGE_ID) as String }

    private val presenter: InfoPagePresenter by moxyPresenter { InfoPagePresenter(pageId) }

    override fun onResume() {
        super.onResume()
        // Only takes effect when the parent is a BaseFlowFragment; with any other parent the bar
        // is left as it is.
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(false)
        }
    }

    override fun onPause() {
        // The bar is restored before super.onPause, mirroring onResume, so it comes back whenever
        // this page leaves the foreground.
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(true)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    override fun showLoading(loading: Boolean) {
        // The two containers are toggled in opposite directions, so only one of the content or the
        // loading container is visible at a time.
        if (loading) {
            requireView().findViewById<ScrollView>(R.id.main_content).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        } else {
            requireView().findViewById<ScrollView>(R.id.main_content).show()
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
        }
    }

    override fun setContent(content: String) {
        // The content is HTML; legacy mode separates block-level elements with blank lines.
        requireView().findViewById<TextView>(R.id.info_text_view).text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun setTitle(title: String) {
        requireView().findViewById<Toolbar>(R.id.toolbar).title = title
    }

    private fun initViews() {
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
    }

    companion object {
        const val PAGE_ID = "PAGE_ID"
        const val GLOBAL = "GLOBAL"

        fun newInstance(pageId: String, global: Boolean): InfoPageFragment {
            val bundle = Bundle()
            bundle.putString(PAGE_ID, pageId)
            bundle.putBoolean(GLOBAL, global)
            return InfoPageFragment().apply {
                arguments = bundle
            }
        }
    }

}
