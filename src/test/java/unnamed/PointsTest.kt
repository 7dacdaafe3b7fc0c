/*
 * Tests saved points in the app's Room database, directly through pointDao and through
 * LocationViewModel, whose pointsState follows the table. Changes reach pointsState
 * asynchronously, so awaitPoints polls until the list has the expected size; close idles the main
 * looper and closes the database after each test.
 */
package unnamed

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import fr.sydetia.lecap.LeCapApp
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** saved points in LeCapApp's Room database, followed by LocationViewModel.pointsState. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val dao get() = app.getDatabase().pointDao

    @After
    fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        app.getDatabase().close()
    }

    @Suppress("UNCHECKED_CAST")
    private fun LocationViewModel.awaitPoints(count: Int): List<MatchedPoint> {
        // Polls up to 100 times, advancing the main looper 50 ms and sleeping 20 ms of real time
        // each round so work on other threads can finish, and fails if the size never matches.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (pointsState.state.value as List<MatchedPoint>).let { if (it.size == count) return it }
            Thread.sleep(20)
        }
        throw AssertionError("points never reached $count")
    }

    @Test
    fun pointsAreSavedListedSelectedAndDeleted() {
        val vm = LocationViewModel(app)
        vm.awaitPoints(0)
        val id = runBlocking { dao.insert(MatchedPoint(0, "Tour", "Paris", 48.8584, 2.2945, 35.0, 1_000)) }
        assertEquals(listOf("Tour"), vm.awaitPoints(1).map { it.name })
        assertNull(vm.getSelectedPoint())
        vm.selectedIdFlow.value = id
        assertEquals(id, vm.getSelectedPoint()!!.id)
        // Deleting the selected point empties the list, after which getSelectedPoint gives null.
        vm.launchAction { (it as PointDao).delete(id) }
        vm.awaitPoints(0)
        assertNull(vm.getSelectedPoint())
    }

    @Test
    fun pointsComeNewestFirstWithTheirEmptyFields() = runBlocking {
        val a = dao.insert(MatchedPoint(0, "a", null, -1.5, 2.5, null, 1))
        val b = dao.insert(MatchedPoint(0, "b", "desc", 3.0, 4.0, -20.5, 3))
        val c = dao.insert(MatchedPoint(0, "c", null, 0.0, 0.0, 0.0, 2))
        val all = dao.getAll()
        // Order follows timeMillis, newest first, not insertion: a, b and c were inserted with
        // times 1, 3 and 2, so they come back as b, c, a.
        assertEquals(listOf(b, c, a), all.map { it.id })
        val first = all.last()
        assertEquals(listOf("a", null, -1.5, 2.5, null, 1L), listOf(first.name, first.description, first.latitude, first.longitude, first.elevation, first.timeMillis))
        assertEquals(listOf("desc", -20.5), listOf(all[0].description, all[0].elevation))
        dao.delete(c)
        assertEquals(listOf(b, a), dao.getAll().map { it.id })
    }
}
