/*
 * Holds one article mapped from JSON by Gson keys. The date stays raw text, and isInFavorite has
 * no JSON key, so it is a mutable flag that defaults to false.
 */
package veltador.roskachestvo.model.network.responses.article

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import veltador.roskachestvo.model.network.responses.ArticleSectionModel

data class ArticleModel(
	@SerializedName("id") val id: Int,
	@SerializedName("title") val title: String,
	@SerializedName("description") val description: String,
	@SerializedName("section") val section: ArticleSectionModel,
	@SerializedName("thumbnail") val thumbnail: String,
	@SerializedName("date") val date: String,
	@SerializedName("content_blocks") val contentBlocks: List<ArticleContentBlockModel>,
	@SerializedName("hints") val hints: List<ArticleHintModel>,
	@SerializedName("comments") val comments: List<CommentModel>,
	@SerializedName("article_link") val articleLink: String,
	@SerializedName("total_comments") val totalComments: Int,
	var isInFavorite: Boolean = false
) {
	/**
	 * Parsed on each read: 2021-03-05T10:00:00+03:00 gives 2021-03-05T10:00, dropping the offset.
	 * Text lacking an offset throws DateTimeParseException.
	 */
	val localDate: LocalDateTime
		get() = LocalDateTime.parse(date, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}
