package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

/** R8-merged holder of statics (MapUtils extends it): compose's updateChangedFlags and drawOutline. */
public class MapsBase {
    public static int updateChangedFlags(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    /** No-op: the outline types here carry no geometry to draw. */
    public static void drawOutline(DrawingScope scope, OutlineData outline, long color) {
    }
}
