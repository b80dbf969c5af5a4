/*
 * Holds a comment author's name and thumbnail from JSON, with Parcelable code generated by
 * Parcelize.
 */
package veltador.roskachestvo.model.network.responses.article

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentAuthorModel(
	@SerializedName("author_name") val name: String,
	@SerializedName("thumbnail") val thumbnail: String
) : Parcelable
