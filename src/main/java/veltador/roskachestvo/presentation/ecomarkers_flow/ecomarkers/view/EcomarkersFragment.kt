/*
 * Shows the presenter's ecomarkers in a list that the adapter filters on each change of the search
 * field, and starts the system speech recogniser when the presenter asks for it. The first
 * recognised phrase is written into the field, whose watcher filters the list, so typing and voice
 * take one path. Item clicks, the voice button and back are handed to the presenter.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View

import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_ecomarkers.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.EcomarkersModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.mvp.EcomarkersPresenter
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.adapter.EcomarkersAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * The ecomarkers list; the text field (typed or dictated) filters it on title and country.
 */
class EcomarkersFragment : BaseFragment(R.layout.fragment_ecomarkers), IEcomarkersView {

    companion object {
        /**
         * Request code that ties the recogniser's result in onActivityResult to this launch.
         */
        private const val RC_VOICE = 22
    }

    private val presenter by moxyPresenter { EcomarkersPresenter() }

    private val adapter by laziest {
        // The first callback shows or hides the empty text, and safe calls skip it when the
        // synthetic view lookup gives null; the second passes an item click to the presenter.
        EcomarkersAdapter(
            { isEmpty -> if (isEmpty) empty_text_view?.show() else empty_text_view?.hide() },
            { ecomarkerId -> presenter.ecomarkerClicked(ecomarkerId) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ecomarkers_recycler_view.layoutManager = LinearLayoutManager(context)
        ecomarkers_recycler_view.adapter = adapter
        // Every edit filters again; a null text filters with an empty query.
        search_edit_text.doOnTextChanged { text, _, _, _ -> adapter.filter(text?.toString().orEmpty()) }
        voice_image_view.setOnClickListener { presenter.voiceClicked() }
    }

    /**
     * The presenter decides whether back is handled here.
     */
    override fun onBackPressed(): Boolean = presenter.back()

    /**
     * The list and the loading container are shown one at a time.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            ecomarkers_recycler_view.hide()
            loading_container.show()
        } else {
            ecomarkers_recycler_view.show()
            loading_container.hide()
        }
    }

    override fun setEcomarkers(list: List<EcomarkersModel>) {
        adapter.setData(list)
        // setData clears the filter; the query already typed applies again.
        adapter.filter(search_edit_text.text.toString())
    }

    override fun recognizeVoice() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            // With no app that handles speech recognition, startActivityForResult throws
            // ActivityNotFoundException, which is answered with a message.
            startActivityForResult(intent, RC_VOICE)
        } catch (e: ActivityNotFoundException) {
            showMessage("Голосовой ввод недоступен")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first recognised phrase goes into the field, whose watcher filters the list.
        if (requestCode == RC_VOICE && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let {
                search_edit_text.setText(it)
                // The cursor goes to the end of the recognised text.
                search_edit_text.setSelection(it.length)
            }
        }
    }
}
