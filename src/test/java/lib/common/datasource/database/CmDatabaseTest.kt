package lib.common.datasource.database

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CmDatabaseTest {

    // Room refuses the main thread, which the test runs on.
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun storesReadsUpdatesAndDeletesPoints() {
        CmDatabase.init(RuntimeEnvironment.getApplication())
        val dao = CmDatabase.getInstance().cmPointDao()
        // the database outlives the apps of the tests before (their work ended before this test, Settle): their points go
        io { dao.delete(*dao.getPoints(Int.MAX_VALUE).toTypedArray()) }
        val late = CmPoint("aid-1", 300L, "click", "{\"n\":3}")
        val early = CmPoint("aid-1", 100L, "pageload", "{\"n\":1}")
        val middle = CmPoint("aid-2", 200L, "click", "{\"n\":2}")
        io { dao.insert(late, early, middle) }

        // oldest first, at most limit rows
        assertEquals(listOf(early, middle), io { dao.getPoints(2) })

        // a failed send counts a retry
        io { dao.update(early.copy(retryTimes = 1)) }
        assertEquals(1, io { dao.getPoints(1) }.single().retryTimes)

        // the same aid, time and event replaces the stored point
        io { dao.insert(CmPoint("aid-2", 200L, "click", "{\"n\":22}")) }
        assertEquals(listOf("{\"n\":1}", "{\"n\":22}", "{\"n\":3}"), io { dao.getPoints(10) }.map { it.content })

        io { dao.delete(early, late) }
        assertEquals(listOf("aid-2"), io { dao.getPoints(10) }.map { it.aid })
    }
}
