/*
 * Opens a research's link in a Custom Tab instead of drawing a layout of its own. newInstance
 * stores the id and the global flag in the arguments. The delegated properties read those
 * arguments when moxyPresenter first builds DetailedResearchPresenter. The presenter later calls
 * setResearch, which launches the browser tab and then asks the presenter to go back. Back presses
 * are forwarded to the presenter.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.browser.customtabs.CustomTabsIntent

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.detailed_research.mvp.DetailedResearchPresenter

class DetailedResearchFragment: BaseFragment(R.layout.fragment_detailed_research),
    IDetailedResearchView {

    companion object {
        const val RESEARCH_ID_KEY = "RESEARCH_ID_KEY"
        const val GLOBAL_KEY = "GLOBAL_KEY"

        fun newInstance(researchId: Int, global: Boolean): DetailedResearchFragment {
            val bundle = Bundle()
            bundle.putInt(RESEARCH_ID_KEY, researchId)
            bundle.putBoolean(GLOBAL_KEY, global)
            return DetailedResearchFragment().apply {
                // retainInstance starts as true, and onCreate sets it back to false, so retention
                // lasts only until the fragment is first created.
                retainInstance = true
                arguments = bundle
            }
        }
    }

    /**
     * This cast throws if the arguments are missing or the key holds no Int, so the fragment must
     * be created through newInstance.
     */
    private val researchId: Int by laziest { (arguments!!.get(RESEARCH_ID_KEY) as Int)}
    private val global: Boolean by laziest { (arguments!!.get(GLOBAL_KEY) as Boolean)}

    private val presenter: DetailedResearchPresenter by moxyPresenter { DetailedResearchPresenter(researchId, global) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = false
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    private var opened = false

    /**
     * Reached through the view state once per delivered model; after launching the tab, it asks
     * the presenter to go back, so this empty screen is not left behind the browser.
     */
    override fun setResearch(model: DetailedResearchModel) {
        CustomTabsIntent.Builder()
            .build().launchUrl(requireContext(), Uri.parse(model.researchLink))
        opened = true
        presenter.back()
    }

    // The research is shown in a browser tab, so this screen has no view of its own
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

    /**
     * Left empty because onCreateView returns null, so there is no layout to show progress in.
     */
    override fun showLoading(loading: Boolean) {

    }
}
