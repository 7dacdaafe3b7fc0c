/*
 * Checks CoordinateHelper's text and maths against fixed expected values. Positions are written in
 * DD, DMS, UTM and MGRS with a comma decimal separator, and with S and O for south and west. It
 * also covers haversine distance, initial bearing and its compass name, distance text, language
 * lookup from a locale tag, and GPX export.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CoordinateHelper's own jobs: position text, distance and bearing, language lookup, GPX. */
@RunWith(RobolectricTestRunner::class)
class CoordinateHelperTest {
    private val helper = CoordinateHelper(0)
    private fun text(format: CoordinateFormat, lat: Double, lon: Double) = helper.formatPosition(format, lat, lon)

    @Test
    fun positionInEachFormat() {
        // Eiffel Tower; UTM checked against an independent Snyder series (448252.0 E, 5411954.9 N)
        assertEquals("48,85840° N, 2,29450° E", text(CoordinateFormat.DD, 48.8584, 2.2945))
        // 0.8584° × 60 = 51.504′, and 0.504′ × 60 = 30.24″.
        assertEquals("48° 51′ 30,24″ N, 2° 17′ 40,20″ E", text(CoordinateFormat.DMS, 48.8584, 2.2945))
        assertEquals("31U  E 448252  N 5411955", text(CoordinateFormat.UTM, 48.8584, 2.2945))
        // MGRS keeps the last five digits of easting and northing and cuts them, where UTM rounds:
        // northing 5411954.9 is 5411955 in UTM but 11954 here.
        assertEquals("31U DQ 48252 11954", text(CoordinateFormat.MGRS, 48.8584, 2.2945))
    }

    @Test
    fun distanceBearingAndCompassPoint() {
        // Paris to London
        val d = CoordinateHelper.haversineDistance(48.8566, 2.3522, 51.5074, -0.1278)
        assertEquals(343_556.5, d, 1.0)
        val bearing = CoordinateHelper.initialBearing(48.8566, 2.3522, 51.5074, -0.1278)
        assertEquals(330.02, bearing, 0.01)
        assertEquals("NNO", CoordinateHelper.compassPoint(bearing))
        // 343,556.5 m is over 100 km, so it shows in whole kilometres.
        assertEquals("344 km", CoordinateHelper.formatDistance(d))
    }

    @Test
    fun southAndWestAreWrittenSAndO() {
        assertEquals("33,85680° S, 74,00600° O", text(CoordinateFormat.DD, -33.8568, -74.006))
        // -0.5° has zero whole degrees but is still written S.
        assertEquals("0° 30′ 00,00″ S, 74° 00′ 21,60″ O", text(CoordinateFormat.DMS, -0.5, -74.006))
        // Exactly zero counts as north and east.
        assertEquals("0,00000° N, 0,00000° E", text(CoordinateFormat.DD, 0.0, 0.0))
    }

    @Test
    fun dmsRoundingCarriesIntoMinutesAndDegrees() {
        // 10.999999° leaves 59.99994′, whose 59.9964″ round to 60,00 and carry up to 11° 00′
        // 00,00″.
        assertEquals("11° 00′ 00,00″", CoordinateHelper.toDegreesMinutesSeconds(10.999999))
        // Negative input is written without its sign.
        assertEquals("10° 30′ 00,00″", CoordinateHelper.toDegreesMinutesSeconds(-10.5))
    }

    @Test
    fun utmAndMgrsZonesBandsAndLetters() {
        // southern hemisphere (false northing), even zone: column set J..R, rows start at F
        assertEquals("56H  E 334901  N 6252289", text(CoordinateFormat.UTM, -33.8568, 151.2153))
        assertEquals("56H LH 34900 52288", text(CoordinateFormat.MGRS, -33.8568, 151.2153))
        // zone 18 (set S..Z), west of Greenwich
        assertEquals("18T WL 83959 07350", text(CoordinateFormat.MGRS, 40.7128, -74.006))
        // Norway: 5.32° E lies in 32V, not 31V; Svalbard: 15.65° E lies in 33X
        assertEquals("32V KN 97230 00510", text(CoordinateFormat.MGRS, 60.39, 5.32))
        assertEquals("33X  E 514814  N 8683004", text(CoordinateFormat.UTM, 78.22, 15.65))
        // digits padded with zeros, first letters of both sets
        assertEquals("31N AA 66021 00000", text(CoordinateFormat.MGRS, 0.0, 0.0))
        // bands clamp beyond -80 and 84
        assertEquals('C', CoordinateHelper.latitudeBand(-89.0))
        // Latitudes beyond the band range clamp to the first or last band letter.
        assertEquals('X', CoordinateHelper.latitudeBand(89.0))
    }

    @Test
    fun compassPointSectorsAndDistanceText() {
        val points = listOf(0.0, 11.24, 11.25, 348.74, 348.75, 270.0, -90.0, 765.0).map { CoordinateHelper.compassPoint(it) }
        // Sectors are 22.5° wide and centred on each point, so N ends just below 11.25°. -90°
        // reads as 270°, and 765° reads as 45°.
        assertEquals(listOf("N", "N", "NNE", "NNO", "N", "O", "O", "NE"), points)
        assertEquals(270.0, CoordinateHelper.initialBearing(0.0, 0.0, 0.0, -1.0), 1e-9)
        val texts = listOf(382.4, 999.4, 1_500.0, 99_949.0, 100_000.0, 123_456.0).map { CoordinateHelper.formatDistance(it) }
        // Distances under 1 km show in whole metres, and distances under 100 km show with one
        // decimal, so 99,949 m shows as 99,9 km. From 100 km on, they show in whole kilometres.
        assertEquals(listOf("382 m", "999 m", "1,5 km", "99,9 km", "100 km", "123 km"), texts)
    }

    @Test
    fun languageFromLocaleTag() {
        val found = listOf("fr-FR", "EN", "en_US", "de", "", null).map { CoordinateHelper.findByPrefix(it) }
        // fr-FR and EN match a language, EN despite its upper case. de, en_US, empty and null all
        // give AUTO.
        assertEquals(listOf(AppLanguage.FRENCH, AppLanguage.ENGLISH, AppLanguage.AUTO, AppLanguage.AUTO, AppLanguage.AUTO, AppLanguage.AUTO), found)
    }

    @Test
    fun gpxOfWaypoints() {
        val points = arrayListOf(
            Waypoint("Tom & \"Jerry\" <1>", "a > b", 48.8584, 2.2945, 35.04, 0L),
            Waypoint("Bare", " ", -1.0, -2.5, null, 1_700_000_000_000L),
        )
        // Text is XML-escaped, and a blank description or a null elevation leaves out that
        // element. Coordinates get seven decimals and elevation one, and times are written as UTC
        // ISO-8601.
        assertEquals(
            """
            <?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="Le Cap" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="48.8584000" lon="2.2945000">
                <ele>35.0</ele>
                <time>1970-01-01T00:00:00Z</time>
                <name>Tom &amp; &quot;Jerry&quot; &lt;1&gt;</name>
                <desc>a &gt; b</desc>
              </wpt>
              <wpt lat="-1.0000000" lon="-2.5000000">
                <time>2023-11-14T22:13:20Z</time>
                <name>Bare</name>
              </wpt>
            </gpx>

            """.trimIndent(),
            CoordinateHelper.toGpx(helper, points),
        )
    }
}
