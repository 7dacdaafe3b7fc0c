/*
 * Stores saved points with Room. PointDao_Impl runs the insert, delete and newest-first queries
 * through performSuspending on its database, and DbLazyInit builds that DAO over the generated
 * database. QueryMapper reads each result row by column name into a MatchedPoint, turning SQL NULL
 * into null for description and elevation.
 */
package unnamed

import androidx.room.EntityInsertAdapter
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import fr.sydetia.lecap.data.LeCapDb_Impl

/** A saved point: one row of the table "points", exported as a GPX waypoint. */
class MatchedPoint(
    @JvmField val id: Long = 0,
    name: String,
    description: String?,
    latitude: Double,
    longitude: Double,
    elevation: Double?,
    timeMillis: Long,
) : Waypoint(name, description, latitude, longitude, elevation, timeMillis)

/** Room DAO of the saved points. */
interface PointDao {
    val db: DatabaseBase
    suspend fun getAll(): List<MatchedPoint>
    suspend fun insert(point: MatchedPoint): Long
    suspend fun delete(id: Long)
}

/** PointDao in the shape of Room 2.7's generated code. */
class PointDao_Impl(override val db: DatabaseBase) : PointDao {
    private val insertAdapter = object : EntityInsertAdapter<MatchedPoint>() {
        // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns a new row id; any
        // nonzero id is stored as given.
        override fun createQuery() =
            "INSERT OR ABORT INTO `points` (`id`,`name`,`description`,`latitude`,`longitude`,`elevation`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        // Parameter numbers 1 to 7 follow the column order in createQuery. A null description or
        // elevation is bound as SQL NULL.
        override fun bind(statement: SQLiteStatement, entity: MatchedPoint) {
            statement.bindLong(1, entity.id)
            statement.bindText(2, entity.name)
            entity.description?.let { statement.bindText(3, it) } ?: statement.bindNull(3)
            statement.bindDouble(4, entity.latitude)
            statement.bindDouble(5, entity.longitude)
            entity.elevation?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
            statement.bindLong(7, entity.timeMillis)
        }
    }

    /**
     * The booleans are isReadOnly and inTransaction: the read runs without a transaction, while
     * insert and delete run as writes inside one.
     */
    override suspend fun getAll(): List<MatchedPoint> = performSuspending(db, true, false, QueryMapper(11))

    /**
     * Returns the row id that insertAndReturnId reports, which is the assigned id when 0 was
     * passed.
     */
    override suspend fun insert(point: MatchedPoint): Long =
        performSuspending(db, false, true) { insertAdapter.insertAndReturnId(it, point) }

    override suspend fun delete(id: Long) = performSuspending(db, false, true) { connection ->
        val stmt = connection.prepare("DELETE FROM points WHERE id = ?")
        // finally closes the statement even when step throws. A missing id deletes nothing and is
        // not an error.
        try {
            stmt.bindLong(1, id)
            stmt.step()
            Unit
        } finally {
            stmt.close()
        }
    }
}

/** The query "every point, newest first" mapped to MatchedPoint rows. */
class QueryMapper(@JvmField val id: Int) : (SQLiteConnection) -> List<MatchedPoint> {
    override fun invoke(connection: SQLiteConnection): List<MatchedPoint> {
        // Newest first by time. Rows with equal times come back in no fixed order.
        val stmt = connection.prepare("SELECT * FROM points ORDER BY time DESC")
        try {
            // Indexes are resolved once, before the loop. A missing column throws here.
            val cId = getColumnIndexOrThrow(stmt, "id")
            val cName = getColumnIndexOrThrow(stmt, "name")
            val cDescription = getColumnIndexOrThrow(stmt, "description")
            val cLatitude = getColumnIndexOrThrow(stmt, "latitude")
            val cLongitude = getColumnIndexOrThrow(stmt, "longitude")
            val cElevation = getColumnIndexOrThrow(stmt, "elevation")
            val cTime = getColumnIndexOrThrow(stmt, "time")
            val result = ArrayList<MatchedPoint>()
            // step returns false after the last row, so an empty table yields an empty list.
            while (stmt.step()) {
                result.add(MatchedPoint(
                    stmt.getLong(cId),
                    stmt.getText(cName),
                    if (stmt.isNull(cDescription)) null else stmt.getText(cDescription),
                    stmt.getDouble(cLatitude),
                    stmt.getDouble(cLongitude),
                    if (stmt.isNull(cElevation)) null else stmt.getDouble(cElevation),
                    stmt.getLong(cTime),
                ))
            }
            return result
        } finally {
            stmt.close()
        }
    }
}

/** Creates LeCapDb's PointDao on first use. */
class DbLazyInit(@JvmField val db: LeCapDb_Impl, @JvmField val id: Int) : () -> PointDao {
    /**
     * Each call builds a new PointDao_Impl over db.
     */
    override fun invoke(): PointDao = PointDao_Impl(db)
}
