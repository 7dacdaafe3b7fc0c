/*
 * Handles a widget tap by reading a widget class name from the action parameters and creating that
 * GlanceAppWidget reflectively through its no-argument constructor. It then asks WidgetUpdater to
 * update the tapped widget, identified by the given GlanceId. The coroutine continuation is passed
 * straight through, so a suspended update hands the COROUTINE_SUSPENDED marker back to the caller;
 * every other path completes with Unit.
 */
package fr.sydetia.arcanes.widgetkit;

import android.content.Context;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.action.ActionCallback;

import androidx.glance.GlanceId;
import androidx.glance.action.ActionParameters;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.Continuation;
import unnamed.RefreshCallbackCompanion;
import unnamed.WidgetUpdater;

public final class InfoRefreshCallback implements ActionCallback {

    public static final RefreshCallbackCompanion Companion = new RefreshCallbackCompanion();
    /**
     * The caller must store a fully qualified GlanceAppWidget class name under this key, and that
     * class needs an accessible no-argument constructor.
     */
    static final ActionParameters.Key<String> WIDGET_CLASS = new ActionParameters.Key<>("widgetkit_widget_class");

    @Override
    public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters, Continuation continuation) {
        // A missing class name leaves the widget untouched and still completes normally.
        String className = parameters.get(WIDGET_CLASS);
        if (className != null) {
            GlanceAppWidget widget;
            try {
                // A class that is missing, is not a GlanceAppWidget, or has no usable constructor
                // throws here.
                widget = (GlanceAppWidget) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Throwable t) {
                // A widget class that cannot be loaded or created is skipped
                widget = null;
            }
            if (widget != null) {
                Object refresh = WidgetUpdater.INSTANCE.update(widget, context, glanceId, continuation);
                // Returning the marker lets the coroutine machinery resume this call later.
                if (refresh == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return refresh;
            }
        }
        return Unit.INSTANCE;
    }

    public static final int $stable=0;
}
