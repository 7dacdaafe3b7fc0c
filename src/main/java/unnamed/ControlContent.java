package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;

/** A Material control composable as ControlContentInvoker calls it; no control is drawn here, so it emits nothing. */
public final class ControlContent {
    public static void render(boolean forceLayout, Function0<Object> content, MeasureRules measurePolicy, Modifier modifier, boolean enabled,
            ShapeSpec shape, ColorSet colors, BorderSpec border, ElevationSpec elevation, Composer composer, int changed) {
    }
}
