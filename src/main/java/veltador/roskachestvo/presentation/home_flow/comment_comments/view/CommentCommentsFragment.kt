/*
 * Shows a single comment with its thread of replies, and lets the user reply to it. The fragment
 * reads the comment and a reply flag from its arguments and builds the presenter from them. It
 * forwards reply, like, show-replies, scroll, send and back actions to the presenter. The
 * presenter drives the screen back through setComments, showLoading and commentChanged, which
 * update the CommentAdapter and the loading views. While the fragment is visible, the parent
 * flow's bottom bar is hidden, and the window may be switched to resize mode for the keyboard,
 * with the earlier mode restored on destroy.
 */
package veltador.roskachestvo.presentation.home_flow.comment_comments.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_comment_comments.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.comment.CommentAdapter
import veltador.roskachestvo.presentation.home_flow.comment_comments.mvp.CommentCommentsPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.hideKeyboard
import veltador.roskachestvo.utils.show
import veltador.roskachestvo.utils.showKeyboard

class CommentCommentsFragment : BaseFragment(R.layout.fragment_comment_comments), ICommentCommentsView {
    companion object {
        const val KEY_COMMENT = "KEY_COMMENT"
        const val KEY_REPLY = "KEY_REPLY"

        /**
         * Fragments must be created through this method. The lazy isReply and comment properties
         * read these argument keys with !! and a cast, so a missing argument throws on first
         * access.
         */
        fun newInstance(
            comment: CommentModel,
            reply: Boolean = false,
        ) = CommentCommentsFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(KEY_COMMENT, comment)
                putBoolean(KEY_REPLY, reply)
            }
        }
    }

    private lateinit var layoutManager: LinearLayoutManager
    private val isReply: Boolean by lazy {
        arguments!!.get(KEY_REPLY) as Boolean
    }
    private val comment: CommentModel by lazy {
        arguments!!.get(KEY_COMMENT) as CommentModel
    }

    /**
     * True when the parent is not a BaseFlowFragment, or when the parent does not already hold an
     * article comments screen. Because it is lazy, it is evaluated once, first in onViewCreated.
     */
    private val needToChangeSoftInputMode: Boolean by lazy {
        parentFragment !is BaseFlowFragment || !(parentFragment as BaseFlowFragment).containsArticleCommentsFragment
    }
    /**
     * Stays null when the mode was not changed or no activity was attached, and onDestroy then
     * skips the restore.
     */
    private var originalSoftInputMode: Int? = null

    /**
     * Reading comment.id here forces the lazy comment argument to be read when the presenter is
     * created.
     */
    private val presenter by moxyPresenter { CommentCommentsPresenter(comment.id, isReply) }

    private val adapter by lazy {
        CommentAdapter(
            { comment: CommentModel -> presenter.replyClicked(comment) },
            { comment: CommentModel -> presenter.showAllRepliesClicked(comment) },
            { likedComment: CommentModel -> presenter.likeClicked(likedComment) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (needToChangeSoftInputMode) {
            originalSoftInputMode = activity?.window?.attributes?.softInputMode
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        initViews()
    }

    /**
     * Puts back the window mode saved in onViewCreated, before the fragment is torn down.
     */
    override fun onDestroy() {
        if (needToChangeSoftInputMode && originalSoftInputMode != null) {
            activity?.window?.setSoftInputMode(originalSoftInputMode!!)
        }
        super.onDestroy()
    }

    /**
     * Requires the parent to be a BaseFlowFragment, or the cast throws. The bar is shown while
     * this fragment is hidden and hidden while it is visible.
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

    /**
     * The bar is restored before super.onPause, so it is back by the time the fragment is paused.
     */
    override fun onPause() {
        (parentFragment as BaseFlowFragment).setBottomBarVisible(true)
        super.onPause()
    }

    override fun onBackPressed() = presenter.back()

    override fun setComments(
        comments: List<CommentModel>,
        isFirstPage: Boolean,
        showKeyboard: Boolean,
        isNewComment: Boolean,
    ) {
        // A new comment takes priority over paging. For example, with isNewComment and isFirstPage
        // both true, the items are prepended and the list is not replaced. The scroll to the top
        // is posted so that it runs after the adapter change.
        if (isNewComment) {
            adapter.addItemsToStart(comments)
            comments_recycler_view.post {
                comments_recycler_view.smoothScrollToPosition(0)
            }
        } else if (isFirstPage) {
            adapter.setItems(comments)
        } else {
            adapter.addItems(comments)
        }
        if (showKeyboard) {
            reply_edit_text.requestFocus()
            requireActivity().showKeyboard()
        }
    }

    /**
     * Swaps the content and the loading container, so exactly one of them is shown.
     */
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
        comment_text_view.text = comment.text
        toolbar.addBackButton { onBackPressed() }
        initRecyclerView()
        initReply()
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        // The list does not take part in nested scrolling with its parent.
        comments_recycler_view.isNestedScrollingEnabled = false
        comments_recycler_view.layoutManager = layoutManager
        comments_recycler_view.adapter = adapter
        comments_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll event, so the presenter receives repeated calls such as
                // last position 18 of 20 items.
                val itemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                presenter.commentsScrolled(lastVisibleItem, itemCount)
            }
        })
    }

    private fun initReply() {
        reply_edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace counts as text here, so a single space still shows the send button.
                if (s == null || s.isEmpty()) {
                    send_comment_button.hide()
                } else {
                    send_comment_button.show()
                }
            }
        })
        // The keyboard is hidden and the text is sent before the field is cleared. Clearing it
        // fires afterTextChanged with empty text, which hides the button again.
        send_comment_button.setOnClickListener {
            activity?.hideKeyboard()
            presenter.leaveCommentClicked(reply_edit_text.text.toString())
            reply_edit_text.setText("")
        }
    }
}
