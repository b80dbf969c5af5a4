/*
 * Turns one article plus an optional list of tips into a flat list of typed rows for a
 * RecyclerView, and builds a view holder for each row type. setItems assembles the rows in a fixed
 * order and passes them to the base adapter. getItemViewType returns each row's type, so
 * onCreateViewHolder and onBindViewHolder see the same constant. The article and tips are kept
 * between calls, so either one can be refreshed alone. The other methods find the comments row or
 * a gallery row, change its data in place where needed, and return its position so the caller can
 * refresh it.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.adapter

import android.text.SpannableString
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchImportantNoteBlockModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchInfoNoteBlockModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleCommentsViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleGalleryViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleMainInfoViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleParagraphViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchImportantNoteViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchInfoNoteViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchProductsViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchQuoteViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleSectionViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleThumbnailViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.TipsHorizontalViewHolder

/**
 * No callback is invoked here; each one is handed to the holder that uses it in
 * onCreateViewHolder. For example, productListener goes only to the products holder, and the five
 * comment callbacks all go to the comments holder.
 */
class ArticleAdapter(
    private val productListener: (product: ProductLightModel) -> (Unit),
    private val sectionListener: (section: ArticleSectionModel) -> (Unit),
    private val allCommentsListener: () -> (Unit),
    private val articleListener: (article: ArticleLightModel) -> (Unit),
    private val allTipsListener: () -> (Unit),
    private val linkListener: (articleUrl: String) -> (Unit),
    private val replyListener: (CommentModel) -> (Unit),
    private val showAllRepliesListener: (CommentModel) -> (Unit),
    private val likeClickListener: (CommentModel) -> (Unit),
    private val galleryClickListener: (galleryItem: ArticleGalleryValueModel, galleryValues: List<ArticleGalleryValueModel>) -> (Unit),
    private val writeFirstCommentListener: () -> (Unit)
) : BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {
    /**
     * These hold the last non-null values given to setItems, so passing null for one argument
     * keeps the earlier value instead of clearing it.
     */
    private var article: ArticleModel? = null
    private var tips: List<ArticleLightModel>? = null

    /**
     * Each value is both the type stored in an ItemModel and the RecyclerView view type, so the
     * values must stay distinct.
     */
    companion object {
        private const val TYPE_THUMBNAIL = 0
        private const val TYPE_MAIN_INFO = 1
        private const val TYPE_PRODUCTS = 2
        private const val TYPE_INFO_NOTE = 3
        private const val TYPE_QUOTE = 4
        private const val TYPE_IMPORTANT_NOTE = 5
        private const val TYPE_SECTION = 6
        private const val TYPE_COMMENTS = 7
        private const val TYPE_TIPS = 8
        private const val TYPE_PARAGRAPH = 9

        /**
         * Unlike the other types this one is not private, so code outside the adapter can refer to
         * it.
         */
        const val TYPE_GALLERY = 10
    }

    /**
     * Returns the constant that setItems stored with the row, which onCreateViewHolder then
     * receives as viewType.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * Dispatches on the holder's class and casts the row model to what that holder takes, so the
     * model stored in setItems for each type must match. A quote row holds a CharSequence, which
     * may be spanned text or a plain String. A holder not listed here binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) = when (holder) {
        is ArticleThumbnailViewHolder -> holder.onBind(item.model as String)
        is ArticleMainInfoViewHolder -> holder.onBind(item.model as ArticleModel)
        is ArticleResearchProductsViewHolder -> holder.onBind(item.model as List<ProductLightModel>)
        is ArticleResearchInfoNoteViewHolder -> holder.onBind(item.model as ArticleResearchInfoNoteBlockModel)
        is ArticleResearchQuoteViewHolder -> holder.onBind(item.model as CharSequence)
        is ArticleResearchImportantNoteViewHolder -> holder.onBind(item.model as ArticleResearchImportantNoteBlockModel)
        is ArticleSectionViewHolder -> holder.onBind(item.model as ArticleSectionModel)
        is ArticleCommentsViewHolder -> holder.onBind(item.model as Pair<List<CommentModel>, Int>)
        is TipsHorizontalViewHolder -> holder.onBind(item.model as List<ArticleLightModel>)
        is ArticleParagraphViewHolder -> holder.onBind(item.model as String)
        is ArticleGalleryViewHolder -> holder.onBind(item.model as List<ArticleGalleryValueModel>)
        else -> Unit
    }

    /**
     * Each type maps to one layout and one holder class; any other value makes error() throw
     * IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_THUMBNAIL -> ArticleThumbnailViewHolder(inflate(R.layout.item_article_thumbnail, parent))
        TYPE_MAIN_INFO -> ArticleMainInfoViewHolder(inflate(R.layout.item_article_main_info, parent))
        TYPE_PRODUCTS -> ArticleResearchProductsViewHolder(inflate(R.layout.item_article_research_products, parent), productListener)
        TYPE_INFO_NOTE -> ArticleResearchInfoNoteViewHolder(inflate(R.layout.item_article_info_note, parent))
        TYPE_QUOTE -> ArticleResearchQuoteViewHolder(inflate(R.layout.item_article_research_quote, parent))
        TYPE_IMPORTANT_NOTE -> ArticleResearchImportantNoteViewHolder(inflate(R.layout.item_article_research_important_note, parent))
        TYPE_SECTION -> ArticleSectionViewHolder(inflate(R.layout.item_article_section, parent), sectionListener)
        TYPE_COMMENTS -> ArticleCommentsViewHolder(
            inflate(R.layout.item_article_comments, parent),
            allCommentsListener,
            replyListener,
            showAllRepliesListener,
            likeClickListener,
            writeFirstCommentListener
        )
        TYPE_TIPS -> TipsHorizontalViewHolder(
            inflate(R.layout.item_tips_horizontal, parent),
            articleListener,
            allTipsListener
        )
        TYPE_PARAGRAPH -> ArticleParagraphViewHolder(inflate(R.layout.item_article_research_paragraph, parent), linkListener)
        TYPE_GALLERY -> ArticleGalleryViewHolder(inflate(R.layout.item_article_gallery, parent), galleryClickListener)
        else -> error("No such view holder.")
    }

    /**
     * Rows come in this order: thumbnail, main info, the content blocks in their own order,
     * section, comments, then tips last. Example: blocks [paragraph, quote, "video"] plus tips
     * give 7 rows, because "video" matches no case and is skipped. If no article has ever been
     * set, only the tips row, if any, is built. The same list is also returned to the caller.
     */
    fun setItems(article: ArticleModel?, tips: List<ArticleLightModel>?): List<ItemModel<*>> {
        article?.let { this.article = it }
        tips?.let { this.tips = it }
        val items = mutableListOf<ItemModel<*>>()
        this.article?.let { mArticle ->
            items.add(ItemModel(TYPE_THUMBNAIL, mArticle.thumbnail))
            items.add(ItemModel(TYPE_MAIN_INFO, mArticle))
            // Block types are matched as plain strings; a type not listed adds no row.
            mArticle.contentBlocks.forEach { block ->
                when (block.type) {
                    "related_products" -> items.add(ItemModel(
                        TYPE_PRODUCTS,
                        block.content as List<ProductLightModel>
                    ))
                    "info_note" -> items.add(ItemModel(TYPE_INFO_NOTE, block.content as ArticleResearchInfoNoteBlockModel))
                    "quote" -> items.add(ItemModel(TYPE_QUOTE, block.contentSpanned ?: block.content as? SpannableString ?: block.content as String))
                    "important_note" -> items.add(ItemModel(TYPE_IMPORTANT_NOTE, block.content as ArticleResearchImportantNoteBlockModel))
                    "paragraph" -> items.add(ItemModel(TYPE_PARAGRAPH, block.content as String))
                    "gallery" -> items.add(ItemModel(TYPE_GALLERY, block.content as List<ArticleGalleryValueModel>))
                }
            }
            items.add(ItemModel(TYPE_SECTION, mArticle.section))
            // The comments row pairs the loaded comments with totalComments, so the holder gets
            // both the list and the overall count, which need not equal the list size.
            items.add(ItemModel(TYPE_COMMENTS, Pair<List<CommentModel>, Int>(mArticle.comments, mArticle.totalComments)))
        }
        // The tips row is added even when no article is set, and it is always last.
        this.tips?.let { items.add(ItemModel(TYPE_TIPS, it)) }
        setItems(items)
        return items
    }

    /**
     * Replaces the whole model of the comments row and returns that row's position. The call to
     * first throws NoSuchElementException when there is no comments row, so the index below is
     * never -1.
     */
    fun setNewCommentsAndFindIndex(comments: Pair<List<CommentModel>, Int>): Int {
        items.first { it.type == TYPE_COMMENTS }
        val commentItemIndex = items.indexOfFirst { it.type == TYPE_COMMENTS }
        (items[commentItemIndex] as ItemModel<Pair<List<CommentModel>, Int>>).model = comments
        return commentItemIndex
    }

    // Replaces the comment with the same id, or appends it if there is none
    fun findChangedItemIndex(comment: CommentModel): Int {
        // The comment list is changed in place by casting it to MutableList, so it must be mutable
        // at runtime. The count in the pair is left unchanged, and the comments row position is
        // returned in every branch. Example: ids [1, 2, 3] with an incoming id 2 replace the entry
        // at index 1; an incoming id 7 is appended, giving four entries.
        val commentsItem = items.first { it.type == TYPE_COMMENTS }
        val commentsItemIndex = items.indexOfFirst { it.type == TYPE_COMMENTS }
        // With an empty list there is nothing to match, so the comment is appended without a
        // search.
        if (null == commentsItem.model || (commentsItem as? ItemModel<Pair<List<CommentModel>, Int>>)?.model?.first.isNullOrEmpty()) {
            ((items[commentsItemIndex].model as Pair<List<CommentModel>, Int>).first as MutableList<CommentModel>).add(comment)
            return commentsItemIndex
        }
        val commentsData = commentsItem.model as Pair<List<CommentModel>, Int>
        // Matches on id only; indexOfFirst gives -1 when no entry has that id, which leads to the
        // append branch.
        val changedItemIndex = (commentsData.first as MutableList<CommentModel>).indexOfFirst { it.id == comment.id }
        return if (changedItemIndex != -1) {
            ((items[commentsItemIndex].model as Pair<List<CommentModel>, Int>).first as MutableList<CommentModel>)[changedItemIndex] =
                comment
            commentsItemIndex
        } else {
            ((items[commentsItemIndex].model as Pair<List<CommentModel>, Int>).first as MutableList<CommentModel>).add(comment)
            commentsItemIndex
        }
    }

    /**
     * Returns (position of the first gallery row containing an entry whose highRes equals the
     * link, index of that entry inside the row's list). Example: a gallery row at position 4
     * holding [a, b, c] where b matches gives (4, 1). The link must be present in some gallery
     * row; otherwise the first index is -1 and items[-1] throws.
     */
    fun findChangedGalleryAndItemPositions(currentGalleryItemHighResLink: String): Pair<Int, Int> {
        val galleryItemInListIndex = items.indexOfFirst {
            it.type == TYPE_GALLERY &&
                    (it.model as List<ArticleGalleryValueModel>)
                        .any { item -> item.highRes == currentGalleryItemHighResLink }
        }
        var galleryItemIndex = -1
        // Scans the chosen row again for the position within it; when several entries share the
        // link, the first one wins.
        for ((index, item) in (items[galleryItemInListIndex].model as List<ArticleGalleryValueModel>).withIndex()) {
            if (item.highRes == currentGalleryItemHighResLink) {
                galleryItemIndex = index
                break
            }
        }
        return Pair(galleryItemInListIndex, galleryItemIndex)
    }
}
