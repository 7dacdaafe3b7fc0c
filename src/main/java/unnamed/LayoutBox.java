/*
 * Emits a content-less Compose Box for a modifier.
 */
package unnamed;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** Compose foundation's content-less Box. */
public final class LayoutBox {
    public static void render(Modifier modifier, ComposeRecorder composer, int changed) {
        // Throws ClassCastException unless the recorder is also a Composer.
        BoxKt.Box(modifier, (Composer) composer, changed);
    }
}
