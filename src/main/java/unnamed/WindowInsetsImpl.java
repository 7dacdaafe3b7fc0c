/*
 * Base insets implementation that later platform-specific implementations can override. Insets
 * queries return zero insets, list queries return empty lists, setters do nothing, and the
 * consumed variants return the wrapped insets. A shared fully consumed instance is built once at
 * class load.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class WindowInsetsImpl {
    public final WindowInsetsCompat insets;
    /**
     * Shared result for inset(). It comes from an empty platform builder passed through all three
     * consume steps.
     */
    public static final WindowInsetsCompat CONSUMED_INSETS;

    static {
        // Same platform-level builder choice as elsewhere, here with no seed insets.
        int i = Build.VERSION.SDK_INT;
        InsetsBuilder builder;
        if (i >= 36) {
            builder = new InsetsBuilderApi36();
        } else if (i >= 35) {
            builder = new InsetsBuilderApi35();
        } else if (i >= 34) {
            builder = new InsetsBuilderApi34();
        } else if (i >= 31) {
            builder = new InsetsBuilderApi31();
        } else if (i >= 30) {
            builder = new InsetsBuilderApi30();
        } else if (i >= 29) {
            builder = new InsetsBuilderApi29();
        } else {
            builder = new InsetsBuilderLegacy();
        }
        // Consumes insets, then system insets, then stable insets. Each call is dispatched on the
        // impl of the previous result, so subclass overrides apply at every step.
        CONSUMED_INSETS = builder.build().impl.getConsumedInsets().impl.getConsumedSystemInsets().impl.getConsumedStableInsets();
    }

    public WindowInsetsImpl(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    /**
     * In this base class, every consumed variant simply returns the wrapped insets.
     */
    public WindowInsetsCompat getConsumedInsets() {
        return this.insets;
    }

    public WindowInsetsCompat getConsumedStableInsets() {
        return this.insets;
    }

    public WindowInsetsCompat getConsumedSystemInsets() {
        return this.insets;
    }

    public Insets getInsetsForType(int type) {
        return Insets.NONE;
    }

    public List<Rect> getBoundingRectsForType(int type) {
        return Collections.EMPTY_LIST;
    }

    /**
     * Mandatory gesture insets, stable insets and gesture insets all fall back to getSystemInsets,
     * so overriding that one method changes all four.
     */
    public Insets getMandatorySystemGestureInsets() {
        return getSystemInsets();
    }

    public Insets getMaxInsetsForIme(int typeMask) {
        // A mask that includes bit 8 is passed to Checks.fail. Any other mask gets zero insets.
        if ((typeMask & 8) != 0) {
            Checks.fail("Unable to query the maximum insets for IME");
            return null;
        }
        return Insets.NONE;
    }

    public Insets getStableInsets() {
        return getSystemInsets();
    }

    public Insets getSystemGestureInsets() {
        return getSystemInsets();
    }

    public Insets getSystemInsets() {
        return Insets.NONE;
    }

    public Insets getTappableElementInsets() {
        return Insets.NONE;
    }

    public void applyCutoutRects(Rect[][] rects) {
    }

    public void attachRootView(View rootView) {
    }

    public void dispatchRootView(View rootView) {
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
    }

    public void setStableInsets(Insets stableInsets) {
    }

    public void setSystemUiVisibility(int visibility) {
    }

    public void setCutoutRects(Rect[][] rects) {
    }

    public void finishRootView() {
    }

    public List<Rect> getBoundingRects(int type) {
        return Collections.EMPTY_LIST;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public void setDisplayCutout(DisplayCutoutCompat displayCutout) {
    }

    public void setTypeInsets(Insets[] typeInsets) {
    }

    /**
     * Ignores the amounts given and always returns the shared consumed instance.
     */
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        return CONSUMED_INSETS;
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    /**
     * Every type counts as visible here.
     */
    public boolean isTypeVisible(int type) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowInsetsImpl)) return false;
        WindowInsetsImpl impl = (WindowInsetsImpl) o;
        // Equality compares only consumed and round state, system insets, tappable insets and
        // display cutout, through the getters. Other insets are ignored.
        return isConsumed() == impl.isConsumed() && isRound() == impl.isRound() && Objects.equals(getSystemInsets(), impl.getSystemInsets()) && Objects.equals(getTappableElementInsets(), impl.getTappableElementInsets()) && Objects.equals(getDisplayCutout(), impl.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, keeping the two consistent.
        return Objects.hash(isConsumed(), isRound(), getSystemInsets(), getTappableElementInsets(), getDisplayCutout());
    }
}
