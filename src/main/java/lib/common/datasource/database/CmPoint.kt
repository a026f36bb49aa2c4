/*
 * Maps one row of cm_points. Rows are keyed by aid, log_time and event_name together, so a
 * repeated triple conflicts. retryTimes alone is mutable and starts at 0.
 */
package lib.common.datasource.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "cm_points", primaryKeys = ["aid", "log_time", "event_name"])
data class CmPoint(
    @ColumnInfo(name = "aid") val aid: String,
    @ColumnInfo(name = "log_time") val logTime: Long,
    @ColumnInfo(name = "event_name") val eventName: String,
    @ColumnInfo(name = "content") val content: String,
    @ColumnInfo(name = "retry_times") var retryTimes: Int = 0
)
