package lib.common.datasource.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The event queue: points wait here until the log endpoint takes them.
 */
@Dao
interface CmPointDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg points: CmPoint)

    @Query("SELECT * FROM cm_points ORDER BY log_time LIMIT :limit")
    fun getPoints(limit: Int): List<CmPoint>

    @Update
    fun update(vararg points: CmPoint)

    @Delete
    fun delete(vararg points: CmPoint)
}
