/*
 * Supplies the article DAO from the database that DatabaseProvider returns for the Koin Android
 * context, which must be set when Koin starts.
 */
package veltador.roskachestvo.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.db.DatabaseProvider
import veltador.roskachestvo.data.local.db.article.ArticleDao

@Suppress("ObjectPropertyName")
internal val ArticleDaoDefinition: Definition<ArticleDao> = {
    DatabaseProvider.getDatabase(
        context = androidContext()
    ).articleDao()
}
