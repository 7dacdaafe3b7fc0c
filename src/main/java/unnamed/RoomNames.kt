/*
 * Sets up the Room database for the points table and a query flow that reruns on table changes.
 * The schema delegate creates the points table and the master row that holds the identity hash. It
 * checks the schema by comparing the table read from the connection with the expected columns, and
 * it prepares the tracker from onOpen through DatabaseBase. The tracker's createFlow supplies the
 * changed table names, wrapped by flow, onStart and onCompletion with empty hooks. QueryFlow maps
 * each emitted set to a fresh run of the query.
 */
package unnamed

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import fr.sydetia.lecap.data.LeCapDb_Impl
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/** Room's RoomDatabase, with the tracker the points flow reads and the open hook its schema delegate calls. */
abstract class DatabaseBase : RoomDatabase() {
    /**
     * Throws ClassCastException if this database's tracker is not a TableTracker.
     */
    fun tracker(): TableTracker = invalidationTracker as TableTracker
    /**
     * Runs Room's internal tracker setup on the given connection; only the schema delegate's
     * onOpen calls it here.
     */
    fun initTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
}

/** Room's RoomOpenDelegate. */
abstract class SchemaDelegate(version: Int, identityHash: String, legacyIdentityHash: String) :
    RoomOpenDelegate(version, identityHash, legacyIdentityHash)

/** LeCapDb's schema (version 1, the table "points"), as Room 2.7 generates it. */
class LeCapDbSchemaDelegate(@JvmField val db: LeCapDb_Impl) : SchemaDelegate(1, HASH, HASH) {
    override fun createAllTables(connection: SQLiteConnection) {
        // Column types and nullability must stay in step with the expected TableInfo in
        // onValidateSchema, or validation reports a mismatch.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL, `time` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores HASH in the fixed row 42; INSERT OR REPLACE overwrites that row, so re-creating
        // tables never adds a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$HASH')")
    }

    /**
     * Only points is dropped; room_master_table is left in place.
     */
    override fun dropAllTables(connection: SQLiteConnection) = connection.execSQL("DROP TABLE IF EXISTS `points`")
    override fun onCreate(connection: SQLiteConnection) {}
    override fun onOpen(connection: SQLiteConnection) = db.initTracker(connection)
    /**
     * Removes Room's FTS sync triggers before a migration runs.
     */
    override fun onPreMigrate(connection: SQLiteConnection) = dropFtsSyncTriggers(connection)
    override fun onPostMigrate(connection: SQLiteConnection) {}

    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // pk is the column's 1-based position in the primary key, or 0 for non-key columns; the
        // default value is always null.
        fun column(name: String, type: String, notNull: Boolean, pk: Int) =
            name to TableInfo.Column(name, type, notNull, pk, null, TableInfo.CREATED_FROM_ENTITY)
        // The foreign-key and index sets are empty, so the expected table declares neither.
        val expected = TableInfo("points", mapOf(
            column("id", "INTEGER", true, 1),
            column("name", "TEXT", true, 0),
            column("description", "TEXT", false, 0),
            column("latitude", "REAL", true, 0),
            column("longitude", "REAL", true, 0),
            column("elevation", "REAL", false, 0),
            column("time", "INTEGER", true, 0),
        ), mutableSetOf(), mutableSetOf())
        // A missing points table reads back with no columns, so it fails the comparison.
        val existing = TableInfo.read(connection, "points")
        // On a mismatch, the message carries both table descriptions, expected first.
        return if (expected == existing) ValidationResult(true, null)
        else ValidationResult(false, "points(unnamed.MatchedPoint).\n Expected:\n$expected\n Found:\n$existing")
    }

    private companion object {
        /**
         * The same value serves as the identity hash, the legacy hash and the master-table row, so
         * all three agree.
         */
        const val HASH = "3f1c2b7e9a0d4c58b6e1f2a3d4c5b6a7"
    }
}

/** Room's InvalidationTracker, keeping for the points flow its database and its table lookup. */
class TableTracker(db: RoomDatabase, shadowTables: Map<String, String>, viewTables: Map<String, Set<String>>, vararg tables: String) :
    InvalidationTracker(db, shadowTables, viewTables, *tables) {
    /**
     * The same database passed to the superclass.
     */
    @JvmField val owner = db
    /**
     * Maps each lowercased table name to its position in tables, so ("Points", "Other") gives
     * points to 0 and other to 1. If two names match after lowercasing, associate keeps the later
     * index.
     */
    @JvmField val impl = TrackerTables(this, viewTables, tables.withIndex().associate { it.value.lowercase(Locale.ROOT) to it.index })
}

/** The tracker's view-to-tables map and table ids (lowercased names). */
class TrackerTables(@JvmField val tracker: InvalidationTracker, @JvmField val viewTables: Map<String, Set<String>>, @JvmField val tableIds: Map<String, Int>)

/**
 * The receiver-lambda shape shared by the flow body and the onStart hook.
 */
private typealias ChangesBlock = suspend FlowCollector<Set<String>>.() -> Unit

/** Emits the names of the given tables each time Room sees them change (Room's own tracker flow). */
fun TableObserverBlock(impl: TrackerTables, tableIds: IntArray, tableNames: Array<String>, completion: Continuation<*>?, id: Int): ChangesBlock =
    { emitAll(impl.tracker.createFlow(*tableNames)) }

/** kotlinx's flow {} builder. */
fun BlockFlow(block: ChangesBlock, id: Int): Flow<Set<String>> = flow(block)

/** onStart/onCompletion hooks of the tracker flow: the served tracker needs none. */
fun TrackerStartBlock(tracker: TableTracker, completion: Continuation<*>?, id: Int): ChangesBlock = {}
/**
 * An empty completion hook. onCompletion hands it null on normal completion or the failure cause
 * otherwise.
 */
fun TrackerStopBlock(tracker: TableTracker, completion: Continuation<*>?, id: Int): suspend FlowCollector<Set<String>>.(Throwable?) -> Unit = {}

/** kotlinx's onStart and onCompletion. */
fun StartingFlow(action: ChangesBlock, flow: Flow<Set<String>>) = flow.onStart(action)
/**
 * The action runs after the upstream ends or fails; a failure still propagates downstream after
 * it.
 */
fun FlowWrapper(flow: Flow<Set<String>>, action: suspend FlowCollector<Set<String>>.(Throwable?) -> Unit, id: Int) = flow.onCompletion(action)

/** Runs the query again on each change, as Room's createFlow does. */
fun <R> QueryFlow(changes: Flow<Set<String>>, db: RoomDatabase, query: (SQLiteConnection) -> R): Flow<R> =
    changes.map { performSuspending(db, true, false, query) }
