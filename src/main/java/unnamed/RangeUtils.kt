/*
 * Clamps Int and Double values; coerceIn throws when min exceeds max.
 */
package unnamed

/** kotlin.ranges' coerceIn. */
object RangeUtils {
    @JvmStatic fun clamp(value: Int, min: Int, max: Int) = value.coerceIn(min, max)
    @JvmStatic fun clampDouble(value: Double, min: Double, max: Double) = value.coerceIn(min, max)
}
