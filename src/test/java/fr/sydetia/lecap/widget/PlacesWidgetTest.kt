/*
 * Checks the places widget's rows at several sizes, with and without a fix or a distance element.
 * The rows are computed from the saved points and the last fix in the fix preferences.
 */
package fr.sydetia.lecap.widget

import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fr.sydetia.lecap.LeCapApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.MatchedPoint

@RunWith(RobolectricTestRunner::class)
class PlacesWidgetTest : WidgetHostTest() {
    private val medium = DpSize(250.dp, 110.dp)

    /** Saves the points, newest first, as the app does. */
    private fun save(vararg points: Pair<String, Double>) = runBlocking {
        val dao = (context as LeCapApp).getDatabase().getPointDao()
        // Times count down from 1000, so the first name given is the newest and is listed first.
        points.forEachIndexed { i, (name, lat) -> dao.insert(MatchedPoint(0, name, null, lat, 2.2945, null, 1_000L - i)) }
    }

    /**
     * Doubles are stored as raw long bits. The fix is five minutes old, which the header shows as
     * Position 5 min.
     */
    private fun writeFix() = fix.edit().putLong("lat", 48.8584.toRawBits()).putLong("lon", 2.2945.toRawBits())
        .putLong("fix_t", System.currentTimeMillis() - 5 * 60_000).commit()

    @Test
    fun receiverDrawsSavedPlacesFromTheFix() {
        save("Sommet" to 48.8634, "Refuge" to 48.8534)
        writeFix()
        bind(PlacesWidgetReceiver::class.java, 1)
        broadcast(PlacesWidgetReceiver::class.java, ACTION_APPWIDGET_UPDATE, 1)
        // Sommet lies 0.005° of latitude north of the fix, which is about 556 m.
        assertEquals(listOf("Sommet", "556 m N"), texts(awaitView(1, "Sommet")))
    }

    @Test
    fun rowsBySizeMoreLineAndEmptyState() {
        assertEquals(listOf("Lieux", "Aucun lieu enregistré", "Enregistrez des lieux dans l'app pour les voir ici"),
            texts(compose(LeCapPlacesWidget(), medium)))

        // Nine points 0.01° of latitude apart, about 1.1 km each, all due north of the fix, with
        // P0 on the fix itself.
        save(*Array(9) { "P$it" to 48.8584 + it * 0.01 })
        writeFix()
        assertEquals(listOf("P0", "0 m N"), texts(compose(LeCapPlacesWidget(), DpSize(110.dp, 80.dp))))
        // The medium size shows three rows, so six of the nine points are counted as more.
        assertEquals(listOf("Lieux · Position 5 min", "P0", "0 m N", "P1", "1,1 km N", "P2", "2,2 km N", "+6 de plus"),
            texts(compose(LeCapPlacesWidget(), medium)))
        val large = texts(compose(LeCapPlacesWidget(), DpSize(250.dp, 250.dp)))
        assertEquals(listOf("P6", "6,7 km N", "+2 de plus"), large.takeLast(3))

        styles.edit().putString("lecap_places:default", """{"elements":[]}""").commit()
        fix.edit().clear().commit()
        // With no distance element and no fix, only names remain and the header says the position
        // is unknown.
        assertEquals(listOf("Lieux · Position inconnue", "P0", "P1", "P2", "+6 de plus"), texts(compose(LeCapPlacesWidget(), medium)))
    }
}
