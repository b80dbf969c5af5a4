/*
 * Shows one article hint on its own screen. newInstance packs an ArticleHintModel into the
 * fragment arguments under KEY_HINT, and the hint property reads it back from those arguments.
 * onViewCreated then shows its hintReference as the toolbar title and its hintContent in the
 * details text. Back navigation goes through the router injected under the LOCAL_ROUTER qualifier.
 */
package veltador.roskachestvo.presentation.home_flow.article.hintdetails

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

import veltador.roskachestvo.R
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.utils.addBackButton

class HintDetailsFragment: BaseFragment(R.layout.fragment_hint_details) {

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    private val router: BaseImprovedRouter by inject(named("LOCAL_ROUTER"))

    ///////////////////////////////////////////////////////////////////////////
    // Args
    ///////////////////////////////////////////////////////////////////////////

    private val hint: ArticleHintModel by laziest { requireArguments()["KEY_HINT"] as ArticleHintModel }

    ///////////////////////////////////////////////////////////////////////////
    // Base methods
    ///////////////////////////////////////////////////////////////////////////

    override fun onBackPressed(): Boolean {
        // Both back paths end here: the toolbar button calls onBackPressed, which exits through
        // the local router.
        router.exit()
        return true
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar button is routed to onBackPressed so that it closes the screen the same way
        // the back press does.
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        // hint is first read here. If the fragment was created without arguments, requireArguments
        // throws. If the arguments lack KEY_HINT, casting the null value to ArticleHintModel
        // throws.
        requireView().findViewById<Toolbar>(R.id.toolbar).title = hint.hintReference
        requireView().findViewById<TextView>(R.id.details_text_view).text = hint.hintContent
    }

    ///////////////////////////////////////////////////////////////////////////
    // Companion
    ///////////////////////////////////////////////////////////////////////////

    companion object {
        /**
         * The hint property uses the same literal as this key, so the two must be changed
         * together.
         */
        const val KEY_HINT = "KEY_HINT"
        fun newInstance(hint: ArticleHintModel): HintDetailsFragment {
            val args = Bundle().apply {
                putParcelable(KEY_HINT, hint)
            }
            return HintDetailsFragment().apply { arguments = args }
        }
    }
}
