/*
 * Offers RxJava access to the articles table: read every row, bulk insert, or clear the whole
 * table.
 */
package veltador.roskachestvo.data.local.db.article

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface ArticleDao {

    @Query("SELECT * FROM articles")
    fun getAllArticles(): Single<List<ArticleEntity>>

    /**
     * A row with the same id overwrites the existing one, so saving the same list again does not
     * create duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllArticles(articles: List<ArticleEntity>): Completable

    @Query("DELETE FROM articles")
    fun deleteAllArticles(): Completable
}
