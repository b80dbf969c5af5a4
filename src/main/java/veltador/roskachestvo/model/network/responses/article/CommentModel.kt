/*
 * Holds one comment with its author, counters and like and moderation flags, read from JSON.
 * Parcelize makes it Parcelable, which needs the nested CommentAuthorModel to be Parcelable too.
 */
package veltador.roskachestvo.model.network.responses.article

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

@Parcelize
data class CommentModel(
	@SerializedName("id") val id: Int,
	@SerializedName("author") val author: CommentAuthorModel,
	@SerializedName("date") val date: String,
	@SerializedName("text") val text: String,
	@SerializedName("total_likes") val totalLikes: Int,
	@SerializedName("total_answers") val totalAnswers: Int,
	@SerializedName("is_liked") val isLiked: Boolean,
	@SerializedName("is_on_moderation") val isOnModeration: Boolean
) : Parcelable {

	/**
	 * Parsed on each read and, unlike ArticleModel.localDate, keeps the offset, so +03:00 stays as
	 * the zone.
	 */
	val localDate: ZonedDateTime
		get() = ZonedDateTime.parse(date, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}
