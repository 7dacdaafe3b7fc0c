package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;

/** A labeled row composable as LabeledRowInvoker calls it; no row is drawn here, so it emits nothing. */
public final class LabeledRow {
    public static void render(String name, Modifier modifier, boolean softWrap, String text, Function0<Object> content, Composer composer,
            int changed, int maxLines) {
    }
}
