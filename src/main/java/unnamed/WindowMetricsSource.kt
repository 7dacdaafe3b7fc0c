package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect

/** androidx.window's WindowMetricsCalculator. */
interface WindowMetricsSource {
    fun computeWindowMetrics(context: Context, densityHelper: DensityHelper): WindowMetricsInfo
}

/** androidx.window's DensityCompatHelper. */
interface DensityHelper {
    fun density(context: Context): Float
}

/** androidx.window's BoundsHelper: an activity's window bounds. */
interface BoundsHelper {
    fun computeBounds(activity: Activity): Rect
}

/** Window bounds before API 30: the display's size as the activity sees it. */
object ApiPBounds : BoundsHelper {
    @Suppress("DEPRECATION")
    override fun computeBounds(activity: Activity) = Rect().also { activity.windowManager.defaultDisplay.getRectSize(it) }
}

/** Window bounds from API 30: the current window metrics. */
object ApiRBounds : BoundsHelper {
    override fun computeBounds(activity: Activity): Rect = activity.windowManager.currentWindowMetrics.bounds
}

/** androidx.window's Bounds. */
class BoundsWrapper(val rect: Rect)

/** androidx.window's WindowMetrics: window bounds and display density. */
class WindowMetricsInfo(val bounds: BoundsWrapper, val density: Float) {
    constructor(rect: Rect, density: Float) : this(BoundsWrapper(rect), density)
}

object WindowMetricsCompanion {
    const val TAG = "WindowMetricsCalculatorCompat"
}
