/*
 * Widget receiver for the kind "lecap_places" that hosts one LeCapPlacesWidget instance per
 * receiver. After the parent handles a widget deletion, it calls WidgetSync.sync with the same
 * context.
 */
package fr.sydetia.lecap.widget;

import android.content.Context;

import androidx.glance.appwidget.GlanceAppWidget;

import fr.sydetia.arcanes.widgetkit.InfoWidgetReceiver;

import unnamed.WidgetSync;

public final class PlacesWidgetReceiver extends InfoWidgetReceiver {

    private final GlanceAppWidget glanceAppWidget = new LeCapPlacesWidget();
    private final String kind;

    public PlacesWidgetReceiver() {
        kind = "lecap_places";
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        super.onDeleted(context, ids);
        // Sync runs only after the parent has processed the deleted ids.
        WidgetSync.sync(context);
    }

    public static final int $stable = InfoWidgetReceiver.$stable | GlanceAppWidget.$stable;

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        return glanceAppWidget;
    }
}
