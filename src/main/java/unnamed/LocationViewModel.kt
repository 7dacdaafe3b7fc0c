/*
 * Holds the location screen's state: sensor listeners, a file store, a settings state shared
 * eagerly from the settings repository, and an eagerly shared list of points that follows changes
 * to the "points" database table. Construction starts three background tasks in viewModelScope.
 * The current location is looked up every 20 seconds on the IO dispatcher. Callers pick a point by
 * id through selectedIdFlow and read it back through getSelectedPoint, which searches the latest
 * shared points list.
 */
package unnamed

import android.app.Application
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fr.sydetia.lecap.LeCapApp
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow

private const val FETCH_INTERVAL_MS = 20_000L
private const val REFRESH_DEBOUNCE_MS = 15_000L

class LocationViewModel(application: Application) : ViewModel() {

    @JvmField var lastFixWriteMillis = 0L
    @JvmField var locationEnabled = false
    @JvmField var locationCheckMillis = 0L
    @JvmField var lastHeadingWriteMillis = 0L
    /**
     * Time of the last refresh that passed the debounce in refreshIfStale; starting at 0 means the
     * first call with now of at least 15 000 goes through.
     */
    var lastRefreshMillis = 0L

    @JvmField val app = application as LeCapApp
    @JvmField val compass = OrientationSensorListener(application)
    val level = LowPassSensorListener(application)
    @JvmField val locationSource = LocationSensorTracker(application)
    val fileStore = FileStore(application)

    @JvmField val uiState = FlowSharing.share(
        (app.settingsLazy.value as SettingsRepository).changes,
        viewModelScope,
        StartPolicies.eagerly,
        SettingsState(),
    )

    /**
     * Builds a flow of the points query that re-runs whenever the observed tables change, shared
     * in viewModelScope and starting from EmptyItems.instance until the first result arrives.
     */
    val pointsState = run {
        val db = app.database.pointDao.db
        val tables = arrayOf("points")
        val mapper = QueryMapper(11)
        val tracker = db.tracker()
        val requested = Arrays.copyOf(tables, 1)
        CollectionUtils.check(tracker.owner)
        val impl = tracker.impl
        // Resolve view names to the tables behind them.
        val resolvedNames = LinkedHashSet<String>()
        for (table in requested) {
            // Keys are lowercased with Locale.ROOT so the lookup ignores case without
            // locale-specific case rules; a view adds every table behind it, and any other name is
            // kept as is.
            val viewTables = impl.viewTables[table.lowercase(Locale.ROOT)]
            if (viewTables != null) {
                resolvedNames.addAll(viewTables)
            } else {
                resolvedNames.add(table)
            }
        }
        val names = CollectionUtils.build(resolvedNames).toTypedArray()
        val ids = IntArray(names.size)
        var index = 0
        var lookup: Pair<Any?, Any?>? = null
        // Maps each resolved name to its tracker id in order, so names[i] and ids[i] describe the
        // same table.
        while (true) {
            if (index >= names.size) {
                lookup = Pair(names, ids)
                break
            }
            val name = names[index]
            val id = impl.tableIds[name.lowercase(Locale.ROOT)]
            if (id == null) {
                Errors.illegalArgument("There is no table with name $name")
                lookup = null
                break
            }
            ids[index] = id
            index++
        }
        val tableNames = lookup!!.first as Array<String>
        val tableIds = lookup.second as IntArray
        val observer = TableObserverBlock(impl, tableIds, tableNames, null, 15)
        val changes = BlockFlow(observer, 1)
        // The start and stop blocks wrap the change flow, so tracker work is tied to collection;
        // the result is then given a capacity of -1.
        val onStart = TrackerStartBlock(tracker, null, 0)
        val started = StartingFlow(onStart, changes)
        val onStop = TrackerStopBlock(tracker, null, 0)
        val conflated = FlowOps.withCapacity(FlowWrapper(started, onStop, 1), -1)
        FlowSharing.share(
            QueryFlow(conflated, db, mapper),
            viewModelScope,
            StartPolicies.eagerly,
            EmptyItems.instance,
        )
    }

    val selectedIdFlow = MutableStateFlow<Long?>(null)

    val currentLocation = MutableStateFlow<LocationResult?>(null)

    init {
        CoroutineCalls.start(viewModelScope, null, ViewModelTask(this, null, 2), 3)
        CoroutineCalls.start(viewModelScope, null, ViewModelTask(this, null, 3), 3)
        CoroutineCalls.start(viewModelScope, null, ViewModelTask(this, null, 4), 3)
    }

    /**
     * With no fix, the previous result is cleared rather than kept. Otherwise the timestamp and
     * coordinates go to the lookup block on the IO dispatcher, and its result replaces the current
     * value.
     */
    suspend fun fetchCurrentLocation() {
        val location: Location? = (locationSource.state.value as LocationState).location
        if (location == null) {
            currentLocation.value = null
            return
        }
        val latitude = location.latitude
        val longitude = location.longitude
        val now = System.currentTimeMillis()
        currentLocation.value = CoroutineCalls.runIn(
            Dispatchers.IO,
            LocationLookupBlock(now, latitude, longitude, null),
        )
    }

    fun refreshIfStale(now: Long) {
        // Example: with lastRefreshMillis at 100 000, now 110 000 gives 10 000 < 15 000 and
        // returns, while now 115 000 passes, stamps the time and starts the job.
        if (now - lastRefreshMillis < REFRESH_DEBOUNCE_MS) return
        lastRefreshMillis = now
        CoroutineCalls.start(viewModelScope, null, ViewModelJob(this, null, 23), 3)
    }

    suspend fun startPolling() {
        while (true) {
            // A failed fetch is swallowed, so one error does not end the 20-second loop.
            runCatching { fetchCurrentLocation() }
            Timing.pause(FETCH_INTERVAL_MS)
        }
    }

    fun getSelectedPoint(): MatchedPoint? {
        val id = selectedIdFlow.value ?: return null
        // Returns null when nothing is selected or no point in the latest list has that id.
        return (pointsState.state.value as Iterable<*>).firstOrNull { (it as MatchedPoint).id == id } as MatchedPoint?
    }

    fun launchAction(action: suspend (Any?) -> Unit) {
        CoroutineCalls.start(viewModelScope, null, ViewModelJob(action, this, null, 24), 3)
    }
}
