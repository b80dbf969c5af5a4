/*
 * Shows one ecomarker's card. The fragment reads the id it was created with, asks
 * EcomarkerCardPresenter to load that ecomarker, and renders what the presenter sends back through
 * IEcomarkerCardView. showLoading swaps a loading container with the content container, and
 * setEcomarker fills the image and three text fields. Both the toolbar back button and system back
 * go through presenter.back().
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.EcomarkerCardModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.mvp.EcomarkerCardPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class EcomarkerCardFragment : BaseFragment(R.layout.ecomarker_card_fragment), IEcomarkerCardView {

    companion object {
        const val ECOMARKER_ID = "ECOMARKER_ID"

        /**
         * Create the fragment through here. The lazy id below reads the arguments with !! and
         * casts them to Int, so a fragment made without this bundle fails on first access.
         */
        fun newInstance(ecomarkerId: Int): EcomarkerCardFragment {
            val args = Bundle().apply {
                putInt(ECOMARKER_ID, ecomarkerId)
            }

            return EcomarkerCardFragment().apply {
                arguments = args
            }
        }
    }

    private val presenter by moxyPresenter { EcomarkerCardPresenter() }

    /**
     * The literal key must stay equal to ECOMARKER_ID. Because the property is lazy, the id is
     * read only once per fragment instance.
     */
    private val ecomarkerId by lazy { arguments!!.get("ECOMARKER_ID") as Int }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()

        // This runs on every view creation, so a recreated view starts a fresh load for the same
        // id.
        presenter.loadEcomarkerById(ecomarkerId)
    }

    /**
     * The presenter's result is returned as is, so the presenter decides whether the press counts
     * as handled.
     */
    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    /**
     * A true value hides the content and shows the loading container, and false does the reverse,
     * so the two containers never change in the same direction.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<LinearLayout>(R.id.ecomarker_container).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ecomarker_container).show()
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
        }
    }

    override fun setEcomarker(item: EcomarkerCardModel) {
        Glide.with(this)
                .load(item.image)
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.iv_ecomark_image))

        requireView().findViewById<TextView>(R.id.tv_ecomark_title).text = item.title
        requireView().findViewById<TextView>(R.id.tv_ecomark_country).text = item.country
        requireView().findViewById<TextView>(R.id.tv_ecomark_description).text = item.description
    }

    private fun initToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.addBackButton {
            presenter.back()
        }
    }

}
