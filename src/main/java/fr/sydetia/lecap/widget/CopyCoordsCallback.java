/*
 * Widget action that copies the text stored under LeCapPositionWidget.TEXT to the clipboard as a
 * labeled plain-text clip. It then posts a confirmation runnable to the main thread.
 */
package fr.sydetia.lecap.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.glance.GlanceId;
import androidx.glance.appwidget.action.ActionCallback;

import fr.sydetia.lecap.R;

import androidx.glance.action.ActionParameters;
import unnamed.ContextRunnable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import unnamed.ResourceHelper;

public final class CopyCoordsCallback implements ActionCallback {

    @Override
    public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters, Continuation continuation) {
        LeCapPositionWidget.Companion.getClass();
        String text = parameters.get(LeCapPositionWidget.TEXT);
        // With no text in the parameters, the clipboard is left untouched and nothing is posted.
        if (text == null) return Unit.INSTANCE;
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(ResourceHelper.getString(new Object[0], R.string.copy_coordinates_label), text));
        // The runnable is queued on the main looper instead of running on whatever thread invokes
        // this callback.
        new Handler(Looper.getMainLooper()).post(new ContextRunnable(context, 0));
        return Unit.INSTANCE;
    }

    private static final void showToast(Context context) {
        Toast.makeText(context, ResourceHelper.getString(new Object[0], R.string.toast_coordinates_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Public entry point for the toast, which needs a thread with a looper, such as the main
     * thread.
     */
    public static void notifyCopied(Context context) { showToast(context); }

    public static final int $stable = 0;
}
