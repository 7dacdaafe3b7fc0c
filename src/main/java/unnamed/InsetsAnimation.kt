package unnamed

import android.view.View
import android.view.animation.PathInterpolator

/** A running insets animation (core's WindowInsetsAnimationCompat); [animation] holds its progress. */
class AnimationController(@JvmField val animation: AnimationState)

/** Progress of an insets animation: the raw fraction in, the interpolated fraction out. */
interface AnimationState {
    fun setFraction(fraction: Float)
    fun getInterpolatedFraction(): Float
}

/** Statics of the pre-API-30 insets animation (core's WindowInsetsAnimationCompat.Impl21). */
object InterpolatorHelper {
    @JvmField val PATH_INTERPOLATOR = PathInterpolator(0f, 1.1f, 0f, 1f)

    // No view here registers an insets animation callback, so there is no one to tell of progress.
    @JvmStatic fun dispatchProgress(view: View, insets: WindowInsetsCompat, animations: List<AnimationController>) {}
}
