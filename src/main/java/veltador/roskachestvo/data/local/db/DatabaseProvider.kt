/*
 * Builds the Room database file once, on first request, and returns that same instance on later
 * calls.
 */
package veltador.roskachestvo.data.local.db

import android.content.Context
import androidx.room.Room

object DatabaseProvider {

    private var database: AppDatabase? = null
    private val LOCK = Any()

    fun getDatabase(context: Context): AppDatabase {
        if (database == null) {
            synchronized(LOCK) {
                // If the version changes and no migration is defined, the tables are recreated and
                // their data is lost.
                database = Room.databaseBuilder(context, AppDatabase::class.java, "roskachestvo.db")
                    .fallbackToDestructiveMigration()
                    .build()
            }
        }
        return database!!
    }
}
