// MainActivity's root composable: the app's one screen. While the activity is started it runs the view
// model's compass, level and pressure sensors, location updates and sky polling; it shows the compass dial,
// the position, the saved points with GPX export, the sky and the level, and the settings.
package unnamed

import android.Manifest
import android.hardware.SensorManager
import android.text.format.DateFormat
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import fr.sydetia.lecap.R
import java.util.Date
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/** The saved "theme" values: follow the system, light, dark. */
private val THEMES = listOf("system", "light", "dark")

class ContentBlock(@JvmField val id: Int, @JvmField val settings: SettingsRepository, @JvmField val root: ThemeController) : (Composer, Int) -> Unit {
    private val content: @Composable () -> Unit = { MainScreen(settings, root) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)
}

@Composable
private fun MainScreen(settings: SettingsRepository, root: ThemeController) {
    val (theme, accent) = root.themeFlow!!.collectAsState(null to null).value
    val dark = if (theme == THEMES[1] || theme == THEMES[2]) theme == THEMES[2] else isSystemInDarkTheme()
    val scheme = if (dark) darkColorScheme() else lightColorScheme()
    // What is drawn on the accent (button labels, switch thumb) is black or white, whichever contrasts more.
    MaterialTheme(if (accent == null) scheme else scheme.copy(primary = Color(accent),
        onPrimary = if (Color(accent).luminance() > 0.179f) Color.Black else Color.White)) {
        Surface(Modifier.fillMaxSize()) { Screen(viewModel { LocationViewModel(root.activity!!.application) }, settings, root, theme, accent) }
    }
}

/** Registers the sensors and starts the location updates, polls the sky until the activity stops, then stops them. */
private suspend fun LocationViewModel.runWhileStarted() {
    val sensors = compass.sensorManager
    for (sensor in listOf(compass.rotationVectorSensor ?: compass.accelerometerSensor, compass.magneticFieldSensor))
        if (sensor != null) sensors.registerListener(compass, sensor, SensorManager.SENSOR_DELAY_UI)
    level.sensor?.let { sensors.registerListener(level, it, SensorManager.SENSOR_DELAY_UI) }
    locationSource.startUpdates()
    try {
        startPolling()
    } finally {
        sensors.unregisterListener(compass)
        sensors.unregisterListener(level)
        locationSource.stopUpdates()
    }
}

@Composable
private fun Screen(vm: LocationViewModel, settings: SettingsRepository, root: ThemeController, theme: String?, accent: Int?) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(vm) { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { vm.runWhileStarted() } }
    val s = vm.uiState.state.collectAsState().value
    val o = vm.compass.state.collectAsState().value as OrientationState
    val l = vm.locationSource.state.collectAsState().value as LocationState
    val points = vm.pointsState.state.collectAsState().value as List<*>
    vm.selectedIdFlow.collectAsState().value // recomposes on selection (getSelectedPoint reads it)
    val sky = vm.currentLocation.collectAsState().value
    val level = vm.level.filteredReadings.collectAsState().value as SensorReading
    val askPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { vm.locationSource.startUpdates() }
    val exportGpx = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/gpx+xml")) { DispatchFunction(21, vm, context).invoke(it) }
    val scope = rememberCoroutineScope()
    fun save(block: suspend SettingsRepository.() -> Unit) = scope.launch { settings.block() }
    val fix = l.location ?: l.lastKnown
    val altitude = l.altitude ?: fix?.takeIf { it.hasAltitude() }?.altitude
    fun bearingTo(p: MatchedPoint) = CoordinateHelper.initialBearing(fix!!.latitude, fix.longitude, p.latitude, p.longitude)
    fun direction(p: MatchedPoint) = CoordinateHelper.formatDistance(CoordinateHelper.haversineDistance(fix!!.latitude, fix.longitude, p.latitude, p.longitude)) +
        " · " + angle(bearingTo(p))

    Column(Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Compass
        val declination = l.declination
        val trueNorth = s.trueNorth && declination != null
        val heading = ((o.azimuth + if (trueNorth) declination!! else 0f) % 360.0 + 360.0) % 360.0
        val dial = s.dial.coerceIn(0, dialThemes().size - 1)
        val colors = dialThemes()[dial].let { CompassColors(Color(it.background), Color(it.ink), Color(it.north)) }
        val markers = if (fix == null) emptyList() else points.map { CompassMarker(bearingTo(it as MatchedPoint), MarkerType.TARGET, false) } +
            skyMarker(CelestialBody.Sun, MarkerType.SUN, fix.latitude, fix.longitude) + skyMarker(CelestialBody.Moon, MarkerType.MOON, fix.latitude, fix.longitude)
        val dialDescription = stringResource(R.string.compass_dial_description)
        ComposeUtils.CompassDial(heading, colors, DialStyle.entries[dial], NeedleStyle.entries[dial], true, markers,
            Modifier.size(240.dp).align(Alignment.CenterHorizontally).semantics { contentDescription = dialDescription }, currentComposer, 0)
        Text(when {
            !o.isSupported -> stringResource(R.string.compass_unsupported)
            !o.valid -> stringResource(R.string.status_no_heading)
            else -> angle(heading) + " · " + stringResource(if (trueNorth) R.string.compass_true_north else R.string.compass_magnetic_north)
        }, style = MaterialTheme.typography.headlineSmall)
        if (o.spike) Text(stringResource(R.string.compass_spike), color = MaterialTheme.colorScheme.error)
        vm.getSelectedPoint()?.let { if (fix != null) Text(stringResource(R.string.target, it.name, direction(it))) }

        // Position
        when {
            !l.hasPermission -> Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.position_no_permission))
                TextButton({ askPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION) }) { Text(stringResource(R.string.position_allow)) }
            }
            !l.gpsEnabled -> Text(stringResource(R.string.position_gps_off))
            fix == null -> Text(stringResource(R.string.status_no_fix))
            else -> {
                if (l.location == null) Text(stringResource(R.string.position_last_known))
                Text(CoordinateHelper(0).formatPosition(s.coordFormat, fix.latitude, fix.longitude), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.position_details, altitude?.let { "${it.roundToInt()} m" } ?: "—",
                    if (fix.hasAccuracy()) "± ${fix.accuracy.roundToInt()} m" else "—"))
                l.pressure?.let { Text(stringResource(R.string.position_pressure, it)) }
            }
        }

        // Sky: sun and moon events and the moon's phase, from the polled LocationLookupBlock
        if (sky != null) {
            fun time(t: Long?) = t?.let { DateFormat.getTimeFormat(context).format(Date(it)) } ?: "—"
            Text(stringResource(R.string.sky_sun, time(sky.sunrise), time(sky.sunset)))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Canvas(Modifier.size(32.dp)) { MoonPhaseDrawer(sky.moonPhase).invoke(DrawingScope.of(this)) }
                Text(stringResource(R.string.sky_moon, time(sky.moonrise), time(sky.moonset), ((1 - cos(Math.toRadians(sky.moonPhase))) * 50).roundToInt()))
            }
        }
        // Level: pitch and roll of the low-pass filtered gravity
        Text(if (level.isAvailable) stringResource(R.string.level, Math.toDegrees(atan2(level.y, level.z).toDouble()),
            Math.toDegrees(atan2(level.x, hypot(level.y, level.z)).toDouble())) else stringResource(R.string.level_unavailable))

        // Saved points and GPX export
        Text(stringResource(R.string.points_title), style = MaterialTheme.typography.titleMedium)
        val name = stringResource(R.string.points_name, points.size + 1)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button({
                val p = MatchedPoint(0, name, null, fix!!.latitude, fix.longitude, altitude, System.currentTimeMillis())
                vm.launchAction { (it as PointDao).insert(p) }
            }, enabled = fix != null) { Text(stringResource(R.string.points_save)) }
            Button({ exportGpx.launch("lecap.gpx") }, enabled = points.isNotEmpty()) { Text(stringResource(R.string.gpx_export)) }
        }
        if (points.isEmpty()) Text(stringResource(R.string.places_empty_title))
        for (p in points) {
            p as MatchedPoint
            val selected = p.id == vm.selectedIdFlow.value
            Row(Modifier.fillMaxWidth().clickable { vm.selectedIdFlow.value = if (selected) null else p.id }, verticalAlignment = Alignment.CenterVertically) {
                Text((if (selected) "▶ " else "") + p.name + if (fix != null) " — " + direction(p) else "", Modifier.weight(1f))
                TextButton({ vm.launchAction { (it as PointDao).delete(p.id) } }) { Text(stringResource(R.string.points_delete)) }
            }
        }

        // Settings
        Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.titleMedium)
        Choices(R.string.settings_theme, listOf(R.string.theme_system, R.string.theme_light, R.string.theme_dark).map { stringResource(it) },
            THEMES.indexOf(theme ?: THEMES[0])) { save { setTheme(THEMES[it]) } }
        Choices(R.string.settings_accent, accentPresets.map { "●" }, accentPresets.indexOfFirst { it.color == accent }) { save { setAccent(accentPresets[it].color) } }
        Choices(R.string.settings_language, listOf(R.string.language_auto, R.string.language_fr, R.string.language_en).map { stringResource(it) },
            s.language.ordinal) { scope.launch { settings.setLanguage(AppLanguage.entries[it]); root.activity?.recreate() } }
        Choices(R.string.settings_format, CoordinateFormat.entries.map { it.label() }, s.coordFormat.ordinal) { save { setCoordFormat(CoordinateFormat.entries[it]) } }
        Choices(R.string.widget_option_dial, dialThemes().map { it.label }, dial) { save { setDial(it) } }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.settings_true_north), Modifier.weight(1f))
            Switch(s.trueNorth, { save { setTrueNorth(it) } })
        }
        var smoothing by remember(s.smoothing) { mutableFloatStateOf(s.smoothing) }
        Text(stringResource(R.string.settings_smoothing))
        Slider(smoothing, { smoothing = it }, onValueChangeFinished = { save { setSmoothing(smoothing) } })
    }
}

/** A labelled row of chips, [selected] marked; [pick] gets the index tapped. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Choices(label: Int, options: List<String>, selected: Int, pick: (Int) -> Unit) {
    Text(stringResource(label), style = MaterialTheme.typography.labelLarge)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        options.forEachIndexed { i, option ->
            FilterChip(i == selected, { pick(i) }, { Text(option, color = if (label == R.string.settings_accent) Color(accentPresets[i].color) else Color.Unspecified) })
        }
    }
}

/** "245° SO". */
private fun angle(degrees: Double) = "${degrees.roundToInt() % 360}° ${CoordinateHelper.compassPoint(degrees)}"

/** Where [body] stands now, seen from ([latitude], [longitude]); dimmed below the horizon. */
private fun skyMarker(body: CelestialBody, type: MarkerType, latitude: Double, longitude: Double): CompassMarker {
    val site = ObserverSite(latitude, longitude, 0.0)
    val now = TimeStamp.fromMillis(System.currentTimeMillis())
    val sky = AstroMath.equator(body, now, site).let { AstroMath.horizon(now, site, it.ra, it.dec, RefractionMode.None) }
    return CompassMarker(sky.azimuth, type, sky.altitude < 0)
}
