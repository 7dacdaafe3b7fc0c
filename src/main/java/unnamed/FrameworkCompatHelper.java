/*
 * Groups thin static wrappers that each forward to one platform call for text shaping, view
 * translation, job scheduling or text selection. They hold no state, so calls may come in any
 * order.
 */
package unnamed;

import android.app.job.JobInfo;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.view.textclassifier.TextSelection;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

public abstract class FrameworkCompatHelper {
    public static Font firstFont(PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }

    public static PositionedGlyphs shapeSpace(Paint paint) {
        // Shapes the one-character range [0, 1) of a single space left-to-right at origin (0, 0),
        // with the context range equal to the text range.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0f, 0f, false, paint);
    }

    public static TranslationResponseValue getTranslatedText(ViewTranslationResponse response) {
        return response.getValue("android:text");
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setIncludeTextClassification(TextSelection.Request.Builder builder) {
        builder.setIncludeTextClassification(true);
    }
}
