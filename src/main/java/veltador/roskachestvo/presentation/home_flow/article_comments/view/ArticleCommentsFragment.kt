/*
 * Shows an article's comments with paging and a reply box, as a Moxy view driven by an
 * ArticleCommentsPresenter built from the article id in the arguments. The presenter pushes
 * comment pages, loading state and single-comment updates into the CommentAdapter. Scroll
 * positions, reply, like and show-all-replies taps, and sent text flow back to the presenter.
 * While the fragment is resumed or shown, it hides the parent flow's bottom bar. It also switches
 * the window to resize for the keyboard and restores the saved soft input mode on destroy.
 */
package veltador.roskachestvo.presentation.home_flow.article_comments.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_article_comments.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.comment.CommentAdapter
import veltador.roskachestvo.presentation.home_flow.article_comments.mvp.ArticleCommentsPresenter
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.hideKeyboard
import veltador.roskachestvo.utils.show

class ArticleCommentsFragment : BaseFragment(R.layout.fragment_article_comments),
    IArticleCommentsView {
    companion object {
        const val KEY_ARTICLE_ID = "KEY_ARTICLE_ID"
        const val KEY_IS_WRITING = "KEY_IS_WRITING"

        /**
         * Set both keys here. articleId and isWriting cast the raw argument values with no
         * fallback, so a missing key fails on first access.
         */
        fun newInstance(articleId: Int, isWriting: Boolean): ArticleCommentsFragment {
            val args = Bundle().apply {
                putInt(KEY_ARTICLE_ID, articleId)
                putBoolean(KEY_IS_WRITING, isWriting)
            }
            return ArticleCommentsFragment()
                .apply { arguments = args }
        }
    }


    private val articleId: Int by laziest { arguments!!.get(KEY_ARTICLE_ID) as Int }
    private val isWriting: Boolean by laziest { arguments!!.get(KEY_IS_WRITING) as Boolean }

    private lateinit var layoutManager: LinearLayoutManager

    private val adapter: CommentAdapter by laziest {
        CommentAdapter(
            replyListener = { presenter.replyClicked(it) },
            showAllRepliesListener = { presenter.showAllRepliesClicked(it) },
            likeClickListener = { presenter.likeClicked(it) }
        )
    }

    /**
     * The factory reads articleId, so the arguments must already be attached when the presenter is
     * first created.
     */
    private val presenter by moxyPresenter { ArticleCommentsPresenter(articleId) }

    /**
     * Stays null if no activity window existed in onViewCreated; onDestroy then leaves the mode
     * untouched.
     */
    private var originalSoftInputMode: Int? = null

    override fun onBackPressed(): Boolean =
        presenter.back()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before the next line changes the mode; in the reverse order the resize mode itself
        // would be saved and "restored".
        originalSoftInputMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initViews()
    }

    override fun onDestroy() {
        originalSoftInputMode
            ?.let { activity?.window?.setSoftInputMode(it) }
        super.onDestroy()
    }

    /**
     * Hiding or showing by a transaction does not always pause or resume the fragment, so the bar
     * state is also kept here to match onResume and onPause.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            (parentFragment as BaseFlowFragment).setBottomBarVisible(true)
        } else {
            (parentFragment as BaseFlowFragment).setBottomBarVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()
        (parentFragment as BaseFlowFragment).setBottomBarVisible(false)
    }

    override fun onPause() {
        (parentFragment as BaseFlowFragment).setBottomBarVisible(true)
        super.onPause()
    }

    /**
     * There are three cases for a non-empty list. A new comment is put at the top and scrolled
     * into view. A first page replaces the items. Any other page is appended.
     */
    override fun setComments(comments: List<CommentModel>, isFirstPage: Boolean, isNewComment: Boolean) {
        if (comments.isNotEmpty()) {
            tv_no_comments.hide()
            comments_recycler_view.show()
            if (isNewComment) {
                adapter.addItemsToStart(comments)
                // Posting waits until the inserted items are laid out, so the scroll reaches the
                // new top row.
                comments_recycler_view.post {
                    comments_recycler_view.smoothScrollToPosition(0)
                }
            } else {
                if (isFirstPage) adapter.setItems(comments)
                else adapter.addItems(comments)
            }
        } else {
            tv_no_comments.show()
            comments_recycler_view.hide()
            // Opened for writing and with nothing to show yet, the reply field gets focus and the
            // keyboard right away.
            if (isWriting) {
                reply_edit_text.requestFocus()
                KeyboardUtils.show(reply_edit_text)
            }
        }
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            main_content.hide()
            loading_container.show()
        } else {
            main_content.show()
            loading_container.hide()
        }
    }

    override fun commentChanged(comment: CommentModel) {
        adapter.notifyCommentChanged(comment)
    }

    private fun initViews() {
        toolbar.addBackButton { onBackPressed() }

        initRecyclerView()
        initReply()
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        comments_recycler_view.layoutManager = layoutManager
        comments_recycler_view.adapter = adapter
        // Each scroll reports the last visible position and the total count, for example 19 of 20.
        // The presenter decides from these whether to ask for the next page.
        comments_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                presenter.commentsScrolled(lastVisibleItem, totalItemCount)
            }
        })
    }

    private fun initReply() {
        reply_edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // The send button shows only while the field holds text, so the button cannot send
                // an empty comment.
                if (text.isNullOrEmpty()) {
                    send_comment_button.hide()
                } else {
                    send_comment_button.show()
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The text is read and sent before the field is cleared. Clearing it then fires
        // afterTextChanged, which hides the button again.
        send_comment_button.setOnClickListener {
            activity?.hideKeyboard()
            presenter.leaveCommentClicked(reply_edit_text.text.toString())
            reply_edit_text.setText("")
        }
    }
}
