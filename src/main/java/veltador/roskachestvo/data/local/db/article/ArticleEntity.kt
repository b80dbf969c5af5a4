/*
 * Stores one row in the articles table, keyed by the article id, and converts a network article
 * summary into that row.
 */
package veltador.roskachestvo.data.local.db.article

import androidx.room.Entity
import androidx.room.PrimaryKey
import veltador.roskachestvo.model.network.responses.ArticleLightModel

@Entity(tableName = "articles")
data class ArticleEntity(
    @PrimaryKey
    val id: Int,
    val title: String,
    val description: String,
    val thumbnail: String,
    val date: String,
    val section: String
) {
    companion object {
        /**
         * Copies the fields one by one, but keeps only the section's title, so other section data
         * is not stored.
         */
        fun fromArticleLightModel(model: ArticleLightModel): ArticleEntity {
            return ArticleEntity(
                model.id,
                model.title,
                model.description,
                model.thumbnail,
                model.date,
                model.section.title
            )
        }
    }
}
