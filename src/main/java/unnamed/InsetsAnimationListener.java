/*
 * Animator update listener that moves the selected inset types between two insets snapshots as the
 * animation runs. On each frame it advances the controller's animation state and reads the
 * interpolated fraction. It then builds a new insets object from the start insets, blending only
 * the types in typeMask, and dispatches the result with the controller to the view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.core.graphics.Insets;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationController controller;
    public final WindowInsetsCompat startInsets;
    public final WindowInsetsCompat endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationListener(AnimationController controller, WindowInsetsCompat startInsets, WindowInsetsCompat endInsets, int typeMask, View view) {
        this.controller = controller;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float animatedFraction = animator.getAnimatedFraction();
        AnimationController controller = this.controller;
        AnimationState animationState = controller.animation;
        // The raw fraction must be stored before reading the interpolated one, which is derived
        // from it.
        animationState.setFraction(animatedFraction);
        float fractionProgress = animationState.getInterpolatedFraction();
        PathInterpolator pathInterpolator = InterpolatorHelper.PATH_INTERPOLATOR;
        InsetsBuilder builder;
        // Picks the insets builder for the running platform level: 36, 35 and 34 map to their own
        // builders, 31 to 33 to Api31, 30, 29, and older levels to the legacy builder. Each is
        // seeded with the start insets.
        int i = Build.VERSION.SDK_INT;
        WindowInsetsCompat windowInsetsCompat = this.startInsets;
        if (i >= 36) {
            builder = new InsetsBuilderApi36(windowInsetsCompat);
        } else {
            if (i >= 35) {
                builder = new InsetsBuilderApi35(windowInsetsCompat);
            } else if (i >= 34) {
                builder = new InsetsBuilderApi34(windowInsetsCompat);
            } else if (i < 31) {
                if (i >= 30) {
                    builder = new InsetsBuilderApi30(windowInsetsCompat);
                } else if (i >= 29) {
                    builder = new InsetsBuilderApi29(windowInsetsCompat);
                } else {
                    builder = new InsetsBuilderLegacy(windowInsetsCompat);
                }
            } else {
                builder = new InsetsBuilderApi31(windowInsetsCompat);
            }
        }
        // Walks the single-bit type flags 1, 2, 4 and so on up to 512, covering ten types, by
        // shifting left each pass.
        int type = 1;
        while (type <= 512) {
            WindowInsetsImpl windowInsetsImpl = windowInsetsCompat.impl;
            // Types outside the mask keep their start value unchanged.
            if ((this.typeMask & type) == 0) {
                builder.setInsets(type, windowInsetsImpl.getInsetsForType(type));
            } else {
                // Move the animated types from the end insets back towards the start insets
                Insets startTypeInsets = windowInsetsImpl.getInsetsForType(type);
                Insets endTypeInsets = this.endInsets.impl.getInsetsForType(type);
                float leftDelta = startTypeInsets.left - endTypeInsets.left;
                float remaining = 1.0f - fractionProgress;
                // Subtracts (start - end) * (1 - progress) from each side, rounded by adding 0.5
                // before truncating. Example: start.left 100, end.left 0, progress 0.25 gives
                // 75.5, which becomes 75, so left is 25. Progress 0 yields the end value and
                // progress 1 yields the start value.
                builder.setInsets(type, WindowInsetsCompat.subtract(startTypeInsets, (int) ((leftDelta * remaining) + 0.5d), (int) (((startTypeInsets.top - endTypeInsets.top) * remaining) + 0.5d), (int) (((startTypeInsets.right - endTypeInsets.right) * remaining) + 0.5d), (int) (((startTypeInsets.bottom - endTypeInsets.bottom) * remaining) + 0.5d)));
            }
            type <<= 1;
        }
        // Builds the blended insets and hands them, with a one-element controller list, to the
        // progress dispatch for the view.
        WindowInsetsCompat result = builder.build();
        List controllers = Collections.singletonList(controller);
        InterpolatorHelper.dispatchProgress(this.view, result, controllers);
    }
}
