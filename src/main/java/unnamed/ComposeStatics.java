package unnamed;

import android.graphics.Bitmap;
import androidx.compose.foundation.CanvasKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;

/** Compose runtime and UI statics ComposeUtils calls with an explicit composer, as the compiled library exposes them. */
public final class ComposeStatics {
    private ComposeStatics() {
    }

    /** Compose's Canvas(modifier, onDraw). */
    public static void canvasComposable(Modifier modifier, Function1 onDraw, Composer composer, int changed) {
        CanvasKt.Canvas(modifier, onDraw, composer, changed);
    }

    /** Index of [value] in the first [size] sorted entries, or the inverted insertion point. */
    public static int binarySearch(int[] array, int size, int value) {
        return java.util.Arrays.binarySearch(array, 0, size, value);
    }

    public static void invalidApplier() {
        throw new IllegalStateException("Invalid applier");
    }

    public static ImageBitmapHolder createImageBitmap(int width, int height, int config) {
        return new ImageBitmapHolder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
}
