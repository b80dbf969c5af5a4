/*
 * Holds a note block from JSON whose title and text are both non-null strings.
 */
package veltador.roskachestvo.model.network.responses.article

import com.google.gson.annotations.SerializedName

data class ArticleResearchInfoNoteBlockModel(
	@SerializedName("title") val title: String,
	@SerializedName("text") val text: String
)
