/*
 * Shows one story of a story group full screen, with a timed progress bar and, by story type,
 * either a link card (article or research) or a poll list. The presenter is built from the group
 * index in the arguments. It fills the view through setStory, showLoading, setFavorite,
 * notifyPollVoted and openUrl, and it also listens to the progress bar. The flags isFirstResumed,
 * isLinkOpened and isFinished decide whether a resume restarts the current story's progress or
 * continues it. While the fragment is resumed, the parent flow's bottom bar is hidden.
 */
package veltador.roskachestvo.presentation.home_flow.stories.view

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_story.*
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.PollQuestionModel
import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.model.network.responses.StoryModel
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.poll.view.adapter.PollValueAdapter
import veltador.roskachestvo.presentation.home_flow.stories.group.view.StoryGroupInterface
import veltador.roskachestvo.presentation.home_flow.stories.mvp.StoryPresenter
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class StoryFragment : BaseFragment(R.layout.fragment_story), IStoryView {

    /**
     * The presenter is created with the group index, so the arguments written by newInstance must
     * exist before it is first accessed.
     */
    internal val presenter by moxyPresenter { StoryPresenter(storyGroupIndex) }
    /**
     * A missing bundle or key makes requireArguments or the Int cast throw.
     */
    private val storyGroupIndex by laziest { requireArguments()[KEY_STORY_NUMBER] as Int }
    private var currentStoryArticle: ArticleLightModel? = null
    /**
     * Index of the shown story within the group, passed to startStories whenever progress has to
     * restart on this story.
     */
    private var storyNumber: Int = 0
    /**
     * Cleared on every resume; while it is true, lifting a finger does not resume the progress.
     */
    private var forcePaused: Boolean = false
    /**
     * The prev and next touch areas share startTime and endTime; a tap's length is endTime minus
     * startTime.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    /**
     * Set on leaving for the next group, so a later resume of this fragment restarts the current
     * story.
     */
    private var isFinished: Boolean = false
    private val glide: RequestManager by inject()
    /**
     * Set when a custom tab opens, so returning restarts the current story's progress from its
     * start.
     */
    private var isLinkOpened: Boolean = false
    /**
     * The first resume starts progress and later ones only resume it; setStory also waits for this
     * flag before starting.
     */
    private var isFirstResumed: Boolean = false
    internal var poll: PollModel? = null
    internal var question: PollQuestionModel? = null

    /**
     * question and poll stay null until a poll story has been set.
     */
    private val pollAdapter: PollValueAdapter by laziest {
        PollValueAdapter {
            presenter.pollVariantClicked(it, question, poll)
        }
    }

    /**
     * Order matters: a returning link restarts the story, and then the resume branch continues it.
     */
    override fun onResume() {
        super.onResume()
        if (isLinkOpened) {
            stories_progress_view.startStories(storyNumber)
            isLinkOpened = false
        }
        forcePaused = false
        if (!isFirstResumed) {
            stories_progress_view.startStories(storyNumber)
            isFirstResumed = true
        } else {
            stories_progress_view.resume()
            if (isFinished) {
                stories_progress_view.startStories(storyNumber)
                isFinished = false
            }
        }
        (parentFragment as? BaseFlowFragment?)?.setBottomBarVisible(false)
        presenter.fragmentResumed()
    }

    override fun onPause() {
        (parentFragment as? BaseFlowFragment?)?.setBottomBarVisible(true)
        presenter.fragmentPaused()
        stories_progress_view.pause()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Keeps the bar still between view creation and the first onResume, which starts it.
        stories_progress_view.pause()
    }

    override fun onBackPressed(): Boolean = presenter.back()

    /**
     * Each call reconfigures the bar with 10 000 ms per story and the presenter as listener. For
     * example, story 3 of 7 gives 7 segments, and startStories(3) runs at once only when already
     * resumed; otherwise onResume starts it.
     */
    override fun setStory(story: StoryModel, number: Int, totalNumber: Int, isFirst: Boolean) {
        stories_progress_view.setStoriesCount(totalNumber)
        stories_progress_view.setStoryDuration(10000L)
        stories_progress_view.setStoriesListener(presenter)
        storyNumber = number
        if (isFirstResumed && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            stories_progress_view.startStories(number)
        }
        AnalyticsHelper.sendOpenStoryEvent(story.id)
        // Cleared so that favorite clicks and setFavorite touch only an article story.
        currentStoryArticle = null
        // A type other than these three leaves the previous story's layouts and content in place.
        when (story.type) {
            "article" -> setArticleStory(story)
            "research" -> setResearchStory(story)
            "poll" -> setPollStory(story)
        }
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            loading_content.show()
            main_content.hide()
        } else {
            loading_content.hide()
            main_content.show()
        }
    }

    /**
     * Replaces the variant list with the one the presenter passes after a vote.
     */
    override fun notifyPollVoted(variants: List<PollValueModel>) {
        pollAdapter.setItems(variants)
    }

    /**
     * Pausing first and flagging isLinkOpened makes onResume restart this story when the tab
     * closes.
     */
    override fun openUrl(url: String) {
        val intent = CustomTabsIntent.Builder().build()
        stories_progress_view.pause()
        isLinkOpened = true
        intent.launchUrl(requireContext(), Uri.parse(url))
    }

    /**
     * Assumes the parent implements StoryGroupInterface; any other parent makes the cast throw.
     */
    override fun onPrevGroup() {
        (parentFragment as StoryGroupInterface).openPrevGroup()
    }

    /**
     * isFinished is raised before switching groups so this fragment restarts if it is resumed
     * again.
     */
    override fun onNextGroup() {
        isFinished = true
        (parentFragment as StoryGroupInterface).openNextGroup()
    }

    private fun initViews() {
        initStoriesProgressView()
        initPollRecyclerView()
        close_button.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Holding either area pauses the bar, and a touch shorter than 500 ms also navigates. For
     * example, down at 1000 and up at 1300 gives 300, so the story moves; a 700 ms hold only
     * pauses and resumes. Returning true consumes the gesture.
     */
    private fun initStoriesProgressView() {
        // bind reverse view: holding pauses, a short tap goes back
        prev_button.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTime = System.currentTimeMillis()
                    stories_progress_view.pause()
                }
                MotionEvent.ACTION_UP -> {
                    endTime = System.currentTimeMillis()
                    if (!forcePaused) {
                        stories_progress_view.resume()
                    }
                    val startTime = startTime
                    val endTime = endTime
                    if (startTime != null && endTime != null && endTime - startTime < 500) {
                        stories_progress_view.reverse()
                    }
                }
            }
            true
        }

        // bind skip view: holding pauses, a short tap goes forward
        next_button.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTime = System.currentTimeMillis()
                    stories_progress_view.pause()
                }
                MotionEvent.ACTION_UP -> {
                    endTime = System.currentTimeMillis()
                    if (!forcePaused) {
                        stories_progress_view.resume()
                    }
                    val startTime = startTime
                    val endTime = endTime
                    if (startTime != null && endTime != null && endTime - startTime < 500) {
                        stories_progress_view.skip()
                    }
                }
            }
            true
        }
    }

    private fun initPollRecyclerView() {
        // With reverseLayout set to true, item 0 sits at the bottom and later variants stack above
        // it.
        poll_recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        poll_recycler_view.adapter = pollAdapter
        poll_recycler_view.addItemDecoration(DividerItemDecoration())
    }

    override fun onDestroy() {
        // The view lookup may be null once the view is gone, hence the safe call.
        stories_progress_view?.destroy()
        super.onDestroy()
    }

    /**
     * Updates the article model so that redrawing keeps the state; for a non-article story only
     * the icon changes.
     */
    override fun setFavorite(isFavorite: Boolean) {
        currentStoryArticle?.isInFavorite = isFavorite
        if (isFavorite) {
            favorite_button.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_fill))
        } else {
            favorite_button.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_empty))
        }
    }

    /**
     * Only the first question is shown, so content must be a PollModel with at least one question,
     * or the cast or index throws.
     */
    private fun setPollStory(story: StoryModel) {
        poll_layout.show()
        link_layout.hide()
        poll_title_text_view.text = story.title
        val content = story.content as PollModel
        story_image_view.loadImageIntoView(content.thumbnail)
        pollAdapter.setItems(content.questions[0].variants)
        question = content.questions[0]
        poll = content
    }

    /**
     * Research stories have no favorite and no description; the empty text clears what an earlier
     * article set.
     */
    private fun setResearchStory(story: StoryModel) {
        link_layout.show()
        poll_layout.hide()
        favorite_button.hide()
        link_title_text_view.text = story.title
        description_text_view.text = ""
        val content = story.content as ResearchLightModel
        read_button.setOnClickListener {
            presenter.readResearchClicked(content)
        }
        story_image_view.loadImageIntoView(content.image)
    }

    /**
     * The read and favorite listeners are replaced on each call, so clicks act on the latest
     * article.
     */
    private fun setArticleStory(story: StoryModel) {
        link_layout.show()
        poll_layout.hide()
        favorite_button.show()
        link_title_text_view.text = story.title
        val content = story.content as ArticleLightModel
        currentStoryArticle = content
        description_text_view.text = content.description
        read_button.setOnClickListener {
            presenter.readArticleClicked(content)
        }
        if (content.isInFavorite) {
            favorite_button.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_fill))
        } else {
            favorite_button.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_empty))
        }
        favorite_button.setOnClickListener {
            // Reads the field at click time rather than content, so the action stops once setStory
            // clears it.
            currentStoryArticle?.let { article ->
                presenter.favoriteClicked(article)
            }
        }
        story_image_view.loadImageIntoView(content.thumbnail)
    }

    /**
     * Center-crops, then rounds corners with a 16-pixel radius, and always draws into
     * story_image_view.
     */
    private fun ImageView.loadImageIntoView(link: String?) {
        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(16))
        glide
            .load(link)
            .apply(options)
            .into(story_image_view)
    }

    /**
     * Gives every item except adapter position 0 a bottom offset of default_margin. In the
     * reversed list this puts the gaps between variants, with none under the lowest one.
     */
    inner class DividerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition != 0) {
                val offset = resources.getDimension(R.dimen.default_margin).toInt()
                outRect.bottom = offset
            }
        }
    }

    companion object {
        private const val KEY_STORY_NUMBER = "KEY_STORY_NUMBER"

        /**
         * The only shown way to supply KEY_STORY_NUMBER, which storyGroupIndex reads back.
         */
        fun newInstance(currentStory: Int) = StoryFragment().apply {
            arguments = bundleOf(
                KEY_STORY_NUMBER to currentStory
            )
        }
    }
}
