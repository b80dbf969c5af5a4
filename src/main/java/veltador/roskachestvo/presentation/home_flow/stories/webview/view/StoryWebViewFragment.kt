/*
 * Shows a story's web page in a WebView inside a fragment, with a back button and a progress bar.
 * newInstance stores the link in the arguments; it is read from there on first use and passed both
 * to the presenter and to loadUrl. onViewCreated first sets up the WebView, which starts in the
 * loading state and switches to content when the page finishes, then wires the back button to the
 * presenter.
 */
package veltador.roskachestvo.presentation.home_flow.stories.webview.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout

import androidx.core.os.bundleOf

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.stories.webview.mvp.StoryWebViewPresenter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class StoryWebViewFragment : BaseFragment(R.layout.fragment_story_webview),
    IStoryWebViewView {

    companion object {
        const val LINK = "LINK"
        /**
         * Create the fragment through this, because the link property requires the LINK argument.
         */
        fun newInstance(link: String) = StoryWebViewFragment().apply {
            arguments = bundleOf(Pair(LINK, link))
        }
    }

    private val link: String by laziest {
        // Throws if the arguments are missing or LINK is absent or not a String.
        arguments!!.get(LINK) as String
    }

    /**
     * The presenter is built with the link, so creating it needs the arguments already set.
     */
    private val presenter: StoryWebViewPresenter by moxyPresenter {
        StoryWebViewPresenter(link)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both setup steps call requireView, so they must run after the view exists.
        initWebView()
        initOnClickListeners()
    }

    private fun initWebView() {
        // Set before loadUrl so the content stays hidden until onPageFinished turns the loading
        // state off.
        showLoading(true)
        requireView().findViewById<WebView>(R.id.storyWebView).webViewClient =
            object : WebViewClient() {
                // Links inside the page are not followed
                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return true
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    showLoading(false)
                }
            }
        // A transparent background lets the layout behind the WebView show through pages that set
        // no background of their own.
        requireView().findViewById<WebView>(R.id.storyWebView).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<WebView>(R.id.storyWebView).loadUrl(link)
    }

    private fun initOnClickListeners() {
        // Delegates to onBackPressed, so the button and the system back key both end in
        // presenter.back().
        requireView().findViewById<Button>(R.id.buttonBack).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    /**
     * Swaps visibility: true shows the progress bar and hides the main content, and false does the
     * reverse.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<MaterialProgressBar>(R.id.loading_content).show()
            requireView().findViewById<RelativeLayout>(R.id.main_content).hide()
        } else {
            requireView().findViewById<MaterialProgressBar>(R.id.loading_content).hide()
            requireView().findViewById<RelativeLayout>(R.id.main_content).show()
        }
    }

}
