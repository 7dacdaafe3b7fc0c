/*
 * Holds the arguments of one LabeledRow.render call so that call can be made again later. invoke
 * takes a Composer and a boxed Integer, then passes the stored fields and that composer to render
 * and returns Unit.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Deferred render call for LabeledRow with the captured arguments.
 */
public final class LabeledRowInvoker implements Function2<Object, Object, Object> {
    public final String name;
    public final Modifier modifier;
    public final boolean softWrap;
    public final String text;
    public final Function0<Object> content;
    /**
     * The caller's changed flags, which are never passed raw: invoke sets bit 1 and passes the
     * result through updateChangedFlags first.
     */
    public final int flags;
    public final int maxLines;

    public LabeledRowInvoker(String name, Modifier modifier, boolean softWrap, String text, Function0<Object> content, int flags, int maxLines) {
        this.name = name;
        this.modifier = modifier;
        this.softWrap = softWrap;
        this.text = text;
        this.content = content;
        this.flags = flags;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any first argument that is not a Composer fails this cast with ClassCastException before
        // render runs.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Forces bit 1 into the changed flags. maxLines goes after the composer, which matches the
        // render signature.
        LabeledRow.render(this.name, this.modifier, this.softWrap, this.text, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.maxLines);
        return Unit.INSTANCE;
    }
}
