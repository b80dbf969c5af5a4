/*
 * Shows one article as a Moxy view: the presenter is built from the id and flag in the fragment's
 * arguments, and it pushes the article, tips, comments, favorite state, hints and gallery position
 * to this fragment. The fragment does not attach the adapter to a list. It creates and binds a
 * view holder for every adapter position and adds it to article_container, so each child index
 * matches an adapter position. Later updates replace one child at the index the adapter reports.
 * Before rendering, quote blocks get clickable hint spans and paragraph hint references are
 * rewritten as HTML anchors, and balloons anchored at anchor_view show hints and favorite
 * confirmations.
 */
package veltador.roskachestvo.presentation.home_flow.article.view

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.View
import android.widget.LinearLayout

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import kotlinx.android.synthetic.main.balloon_favorite.view.*
import kotlinx.android.synthetic.main.fragment_article.view.*
import kotlinx.android.synthetic.main.layout_article_hint.view.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.article.mvp.ArticlePresenter
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.ArticleAdapter
import veltador.roskachestvo.utils.ClickableSpanWithText
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.isEllipsized
import veltador.roskachestvo.utils.show

/**
 * Each override of IArticleView is a command the presenter sends to this fragment. The
 * container-rebuild methods depend on setArticleAndTips having filled article_container first.
 */
class ArticleFragment : BaseFragment(R.layout.fragment_article), IArticleView {

    /**
     * Used only as a factory of view holders and as an index lookup, never attached to a
     * RecyclerView. Every callback forwards a tap to the presenter, and the gallery callback also
     * sends the current vertical scroll of article_content.
     */
    private val adapter by laziest {
        ArticleAdapter(
            { presenter.productClicked(it) },
            { presenter.sectionClicked(it) },
            { presenter.allCommentsClicked() },
            { presenter.articleClicked(it) },
            { presenter.allTipsClicked() },
            { presenter.hintClicked(it) },
            { presenter.replyClicked(it) },
            { presenter.showAllRepliesClicked(it) },
            { presenter.likeClicked(it) },
            { galleryItem: ArticleGalleryValueModel, gallery: List<ArticleGalleryValueModel> ->
                presenter.galleryClicked(galleryItem, requireView().article_content.scrollY)
            },
            { presenter.writeFirstCommentClicked() }
        )
    }

    /**
     * Both values are read from the arguments that newInstance writes. A fragment built without
     * those arguments makes requireArguments or the casts throw when these are first read.
     */
    private val global: Boolean by laziest { requireArguments().get(GLOBAL) as Boolean }
    private val articleId: Int by laziest { requireArguments().get(ID) as Int }

    companion object {

        const val ID = "ID"
        const val GLOBAL = "GLOBAL"

        /**
         * The id is stored under ID and the flag under GLOBAL, which are the keys the delegates
         * above read.
         */
        fun newInstance(articleId: Int, global: Boolean): ArticleFragment {
            val bundle = Bundle()
            bundle.putInt(ID, articleId)
            bundle.putBoolean(GLOBAL, global)
            val fragment = ArticleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The factory reads articleId and global, so the arguments must already be set when Moxy first
     * creates the presenter.
     */
    internal val presenter by moxyPresenter { ArticlePresenter(articleId, global) }

    /**
     * Runs when the fragment is shown or hidden through a fragment transaction, not on a lifecycle
     * change. Only the return to visible is reported to the presenter.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter.returnedToScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed() = presenter.back()

    /**
     * The article's content blocks are changed in place before they reach the adapter. Spans and
     * anchors must exist before setItems and binding, or the items are drawn without them.
     */
    override fun setArticleAndTips(article: ArticleModel, tips: List<ArticleLightModel>, scrollY: Int?) {
        article?.let {
            // The favorite icon follows isInFavorite, using the filled drawable when true and the
            // empty one when false.
            requireView().toolbar?.menu?.findItem(R.id.favorite)?.icon =
                if (article.isInFavorite) {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_fill)
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_empty)
                }
            // Quote texts in which hint references get highlighted as clickable spans
            val quotes = article.contentBlocks.filter { contentBlockModel ->
                contentBlockModel.type == "quote"
            }.map {
                // When a block already has a spanned version from an earlier call, that version is
                // the base. SpannableStringBuilder copies the spans of a Spanned source, so they
                // carry over.
                if (it.contentSpanned != null) {
                    it.contentSpanned
                } else {
                    it.content
                }
            }.filterIsInstance<CharSequence>()
            for (quote: CharSequence in quotes) {
                for (hint in article.hints) {
                    // Only the first occurrence is marked, because the start comes from indexOf
                    // from 0. For example, in "X and X" with reference "X", the span covers 0 to 1
                    // and the second X stays plain.
                    if (quote.contains(hint.hintReference)) {
                        val clickableSpan =
                            object : ClickableSpanWithText(hint.hintReference) {
                                // Hint text is drawn without underline, using the hint background
                                // and hint text colors instead of link styling.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.isUnderlineText = false
                                    ds.bgColor = ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorHintBg
                                    )
                                    ds.color = ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorHintText
                                    )
                                }

                                override fun onClick(text: String) {
                                    presenter.hintClicked(text)
                                }
                            }
                        val buffer = SpannableStringBuilder(quote)
                        // The contains check above ensures that start is not -1.
                        val start: Int = quote.indexOf(hint.hintReference, 0)
                        val end: Int = start + hint.hintReference.length
                        buffer.setSpan(
                            clickableSpan,
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The block is found again by comparing its text with the quote's text,
                        // so this assumes that no two quote blocks carry the same text; first
                        // throws if nothing matches.
                        val quoteBlock =
                            article.contentBlocks.first { it.type == "quote" && (it.content as? CharSequence)?.toString() == quote.toString() }
                        // Only contentSpanned is written and content stays unchanged, so the text
                        // comparison above still matches this block on later passes.
                        quoteBlock.contentSpanned = buffer
                    }
                }
            }
            // Hint references inside paragraphs are turned into links
            for (i in 0 until article.contentBlocks.size) {
                // Only paragraphs whose content is a plain String are rewritten. Other content
                // types are left as they are.
                if (article.contentBlocks[i].type == "paragraph" && (article.contentBlocks[i].content is String)) {
                    var str: String = article.contentBlocks[i].content as String
                    str = str.replace("\\r", "")
                    str = str.replace("\\n", "")
                    str = str.replace("\\t", "")
                    for (hint in article.hints) {
                        // Both the check and the replace read the block's current content, so each
                        // hint sees the replacements of earlier hints. String.replace wraps every
                        // occurrence in an anchor whose link ends with the reference and whose
                        // text pads the reference with non-breaking spaces and tabs.
                        if ((article.contentBlocks[i].content as String).contains(hint.hintReference)) {
                            article.contentBlocks[i].content =
                                (article.contentBlocks[i].content as String).replace(
                                    hint.hintReference,
                                    "<a href=\"https://articles.example/rest/1/${hint.hintReference}\">&nbsp;\t${hint.hintReference}&nbsp;\t</a>"
                                )
                        }
                    }
                }
            }
        }

        adapter.setItems(article, tips)
        article?.let {
            // The container is rebuilt from scratch. Each view holder is created and bound right
            // away, and its itemView is added in position order, so child i is adapter position i.
            requireView().article_container.removeAllViews()
            for (i in 0 until adapter.itemCount) {
                requireView().article_container.addView(adapter.createViewHolder(requireView().article_container, adapter.getItemViewType(i))
                    .also {
                        adapter.bindViewHolder(it, i)
                    }.itemView)
            }

            // The scroll is restored 700 ms later, after the new children have had time to lay
            // out. If scrollY is null or the view is gone by then, nothing happens.
            requireView().article_container.postDelayed({
                scrollY?.let { y -> view?.article_content?.let { c -> c.scrollTo(c.scrollX, y) } }
            }, 700)
        }
    }

    /**
     * During loading, the favorite and share menu items are hidden so they cannot be pressed
     * before the article exists.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().article_content.hide()
            requireView().loading_container.show()
            requireView().toolbar.menu.findItem(R.id.favorite).isVisible = false
            requireView().toolbar.menu.findItem(R.id.share).isVisible = false
        } else {
            requireView().article_content.show()
            requireView().loading_container.hide()
            requireView().toolbar.menu.findItem(R.id.favorite).isVisible = true
            requireView().toolbar.menu.findItem(R.id.share).isVisible = true
        }
    }

    /**
     * The balloon spans the full width at ratio 1f and has no visible arrow. It is dismissed by a
     * touch outside it or by the lifecycle owner.
     */
    override fun showHintBalloon(hintModel: ArticleHintModel) {
        val balloon = Balloon.Builder(requireContext()).apply {
            setLayout(R.layout.layout_article_hint)
            setArrowVisible(false)
            setArrowOrientation(ArrowOrientation.BOTTOM)
            setBalloonAnimation(BalloonAnimation.CIRCULAR)
            setLifecycleOwner(lifecycleOwner)
            setDismissWhenTouchOutside(true)
            setWidthRatio(1f)
        }.build()
        val reference = balloon.getContentView().reference
        val content = balloon.getContentView().content
        val detailsButton = balloon.getContentView().details_button
        reference.text = hintModel.hintReference
        content.text = hintModel.hintContent

        // The details button acts only when the hint text is ellipsized, meaning it was cut off.
        // Otherwise the whole hint is already visible and the tap does nothing.
        detailsButton.setOnClickListener {
            if (content.isEllipsized) {
                balloon.dismiss()
                presenter.hintDetailsClicked(hintModel)
            }
        }

        // The text's maximum width is set to the balloon's measured width before showing, so the
        // ellipsis check reflects the real width.
        content.maxWidth = balloon.getMeasureWidth()
        balloon.showAlignBottom(requireView().anchor_view)
    }

    /**
     * Opens the system chooser with the link as plain text.
     */
    override fun shareArticle(articleLink: String) {
        ShareCompat.IntentBuilder.from(requireActivity())
            .setText(articleLink)
            .setType("text/plain")
            .startChooser()
    }

    /**
     * The adapter stores the new comments and returns the position of the comment item. That child
     * is replaced by a freshly bound view at the same index.
     */
    override fun setNewComments(comments: Pair<List<CommentModel>, Int>) {
        val position = adapter.setNewCommentsAndFindIndex(comments)
        val vh =
            adapter.createViewHolder(requireView().article_container, adapter.getItemViewType(position))
        adapter.bindViewHolder(vh, position)
        requireView().article_container?.removeViewAt(position)
        requireView().article_container?.addView(vh.itemView, position)
    }

    /**
     * Uses the same replace-one-child pattern as setNewComments, at the index of the item that
     * holds the changed comment.
     */
    override fun commentChanged(comment: CommentModel) {
        adapter.findChangedItemIndex(comment)
        val index = adapter.findChangedItemIndex(comment)
        val vh = adapter.createViewHolder(requireView().article_container, adapter.getItemViewType(index))
        adapter.bindViewHolder(vh, index)
        requireView().article_container.removeViewAt(index)
        requireView().article_container.addView(vh.itemView, index)
    }

    /**
     * Adding to favorites fills the icon and shows a confirmation balloon with its arrow at 0.9 of
     * its width. Removal only swaps the icon back.
     */
    override fun showFavoriteChanged(isInFavorite: Boolean) {
        if (isInFavorite) {
            requireView().toolbar.menu.findItem(R.id.favorite).icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_fill)
            val balloon = Balloon.Builder(requireContext()).apply {
                setLayout(R.layout.balloon_favorite)
                setArrowSize(10)
                setArrowDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_notification_pointer_new
                    )
                )
                setWidthRatio(1.0f)
                setArrowPosition(0.9f)
                setHeight(140)
                setCornerRadius(10f)
                setTextColorResource(R.color.colorWhite)
                setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                setLifecycleOwner(lifecycleOwner)
                setDismissWhenTouchOutside(true)
            }.build()
            val cancel = balloon.getContentView().cancel
            val listInFavorite = balloon.getContentView().list_in_favorite
            cancel.setOnClickListener {
                balloon.dismiss()
            }
            listInFavorite.setOnClickListener {
                balloon.dismiss()
                (parentFragment as BaseFlowFragment?)?.navigateToFavorites()
            }
            balloon.showAlignBottom(requireView().anchor_view)
        } else {
            requireView().toolbar.menu.findItem(R.id.favorite).icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_empty)
        }
    }

    /**
     * The adapter returns the container position of the gallery item and the page index within it.
     */
    override fun setCurrentItemInGallery(currentGalleryItemHighResLink: String) {
        val (pos, pagerPost) = adapter.findChangedGalleryAndItemPositions(currentGalleryItemHighResLink)
        val vh =
            adapter.createViewHolder(requireView().article_container, adapter.getItemViewType(pos))
        adapter.bindViewHolder(vh, pos)
        ((vh.itemView as? LinearLayout)?.getChildAt(0) as? ViewPager2)?.setCurrentItem(
            pagerPost,
            false
        )
        requireView().article_container.removeViewAt(pos)
        requireView().article_container.addView(vh.itemView, pos)
    }

    override fun onStart() {
        super.onStart()
        // In global mode, the parent flow's bottom bar stays hidden while this fragment is
        // started. onStop shows it again before calling super.
        if (global) {
            (parentFragment as BaseFlowFragment?)?.setBottomBarVisible(false)
        }
    }

    override fun onStop() {
        if (global) {
            (parentFragment as BaseFlowFragment?)?.setBottomBarVisible(true)
        }
        super.onStop()
    }

    private fun initViews() {
        // The toolbar back button takes the same path as the system back key, through the
        // presenter.
        requireView().toolbar.addBackButton {
            onBackPressed()
        }
        // Returning true marks favorite and share as consumed. Any other item falls through with
        // false.
        requireView().toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.favorite -> {
                    presenter.favoriteClicked()
                    true
                }
                R.id.share -> {
                    presenter.shareClicked()
                    true
                }
                else -> false
            }
        }
    }

    override fun setFavoriteBadgeVisible(visible: Boolean) {
    }
}
