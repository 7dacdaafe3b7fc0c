package unnamed

/** How coordinates are shown; the ordinals are those CoordinateHelper.formatPosition switches on. */
enum class CoordinateFormat {
    DD, DMS, UTM, MGRS;

    fun label(): String = name
}
