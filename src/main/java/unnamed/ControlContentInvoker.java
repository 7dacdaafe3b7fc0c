/*
 * Function object that stores all of a control's rendering arguments. When called with a composer,
 * it renders the control again through ControlContent.render. The second argument is only cast to
 * Integer and null-checked, then ignored.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ControlContentInvoker implements Function2<Object, Object, Object> {
    public final boolean forceLayout;
    public final Function0<Object> content;
    public final MeasureRules measurePolicy;
    public final Modifier modifier;
    public final boolean enabled;
    public final ShapeSpec shape;
    public final ColorSet colors;
    public final BorderSpec border;
    public final ElevationSpec elevation;

    public ControlContentInvoker(boolean forceLayout, Function0<Object> content, MeasureRules measurePolicy, Modifier modifier, boolean enabled, ShapeSpec shape, ColorSet colors, BorderSpec border, ElevationSpec elevation) {
        this.forceLayout = forceLayout;
        this.content = content;
        this.measurePolicy = measurePolicy;
        this.modifier = modifier;
        this.enabled = enabled;
        this.shape = shape;
        this.colors = colors;
        this.border = border;
        this.elevation = elevation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The changed flags are always built from the constant 385 through updateChangedFlags,
        // never from the caller's integer. So every recomposition passes the same flags, along
        // with the captured arguments in their original order.
        ControlContent.render(this.forceLayout, this.content, this.measurePolicy, this.modifier, this.enabled, this.shape, this.colors, this.border, this.elevation, composer, RecomposeScopeImplKt.updateChangedFlags(385));
        return Unit.INSTANCE;
    }
}
