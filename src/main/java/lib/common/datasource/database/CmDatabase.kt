/*
 * Builds one Room database holding CmPoint rows, on first use, and hands out its DAO. init must
 * run before the first getInstance, because the build reads the stored Application and throws when
 * it is null. Volatile fields and double-checked locking on the companion make the build happen
 * once across threads.
 */
package lib.common.datasource.database

import android.app.Application
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CmPoint::class], version = 1, exportSchema = false)
abstract class CmDatabase : RoomDatabase() {

    abstract fun cmPointDao(): CmPointDao

    companion object {
        @Volatile
        private var INSTANCE: CmDatabase? = null

        @Volatile
        private var application: Application? = null

        private fun buildDatabase(context: Context?): CmDatabase =
            if (context != null) {
                Room.databaseBuilder(context, CmDatabase::class.java, "CloudMall.db")
                    .fallbackToDestructiveMigration()
                    .build()
            } else {
                throw RuntimeException("buildDatabase fail,context is null")
            }

        fun getInstance(): CmDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(application).also { INSTANCE = it }
            }

        fun init(application: Application) {
            this.application = application
        }
    }
}
