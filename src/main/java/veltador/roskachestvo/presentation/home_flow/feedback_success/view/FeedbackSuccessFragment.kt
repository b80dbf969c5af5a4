/*
 * Shows the thank-you screen after feedback is sent. The toolbar back button, the return button
 * and the system back press all call exit() on the router injected as LOCAL_ROUTER. The type
 * argument only picks the message text.
 */
package veltador.roskachestvo.presentation.home_flow.feedback_success.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

import veltador.roskachestvo.R
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.utils.addBackButton

/**
 * Shown in place of the sent feedback form; back returns to the screen that opened the form.
 */
class FeedbackSuccessFragment : BaseFragment(R.layout.fragment_feedback_success) {

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
    }

    private val router: BaseImprovedRouter by inject(named("LOCAL_ROUTER"))

    /**
     * Missing arguments or a missing key give null rather than a crash, and the default text is
     * kept.
     */
    private val type: String? by laziest { arguments?.getString(KEY_TYPE) }

    override fun onBackPressed(): Boolean {
        router.exit()
        // Returning true marks the back press as handled once the router has exited.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        requireView().findViewById<TextView>(R.id.return_button).setOnClickListener { onBackPressed() }
        // Only "research" gets this text; any other type, or null, keeps the text from the layout.
        if (type == "research")
            requireView().findViewById<TextView>(R.id.success_text_view).text = "Спасибо! Ваша заявка отправлена"
    }
}
