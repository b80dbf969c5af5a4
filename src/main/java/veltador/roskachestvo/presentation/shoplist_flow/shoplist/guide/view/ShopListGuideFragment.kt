/*
 * Fragment showing the recommendations guide layout with a ShopListGuidePresenter. The system back
 * press and the agree button both call presenter.back(), so either way the guide flag is cleared
 * and the screen exits.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.mvp.ShopListGuidePresenter

class ShopListGuideFragment : BaseFragment(R.layout.fragment_shoplist_guide) {
    // region MVP
    private val presenter by moxyPresenter { ShopListGuidePresenter() }
    // endregion


    // region FRAGMENT LIFECYCLE
    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Boolean from back() is ignored here; for the button only its side effects matter.
        requireView().findViewById<TextView>(R.id.agree_button).setOnClickListener { presenter.back() }
    }
    // endregion
}
