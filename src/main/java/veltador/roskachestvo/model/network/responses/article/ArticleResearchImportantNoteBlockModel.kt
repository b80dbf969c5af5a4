/*
 * Holds a note block from JSON; its title may be null, its text may not.
 */
package veltador.roskachestvo.model.network.responses.article

import com.google.gson.annotations.SerializedName

data class ArticleResearchImportantNoteBlockModel(
	@SerializedName("title") val title: String? = null,
	@SerializedName("text") val text: String
)
