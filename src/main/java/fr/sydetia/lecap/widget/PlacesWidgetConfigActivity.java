/*
 * Supplies the configuration screen for the places widget of kind "lecap_places". It offers a
 * single distance option with the fixed sample "850 m NE", the places widget's default accent, and
 * a refresh that updates all places widgets. It overrides neither the variant choices nor the
 * default title, so the parent's versions of those apply.
 */
package fr.sydetia.lecap.widget;

import android.content.Context;

import java.util.List;

import fr.sydetia.lecap.R;

import unnamed.ComposeUtils;
import unnamed.ResourceHelper;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.Continuation;
import unnamed.WidgetConfigActivity;
import unnamed.WidgetOption;
import unnamed.WidgetUpdater;

public final class PlacesWidgetConfigActivity extends WidgetConfigActivity {

    public final String kind;
    public final int defaultAccent;
    public final List options;

    public PlacesWidgetConfigActivity() {
        kind = "lecap_places";
        LeCapPlacesWidget.Companion.getClass();
        defaultAccent = LeCapPlacesWidget.defaultAccent;
        // The sample text is a literal here, not a resource string, so it is not translated.
        options = ComposeUtils.singletonListOf(new WidgetOption("distance", ResourceHelper.getString(new Object[0], R.string.widget_option_distance), "850 m NE"));
    }

    @Override
    public final String getKind() { return kind; }

    @Override
    public final List getOptions() {
        return options;
    }

    @Override
    public final int getDefaultAccent() {
        return defaultAccent;
    }

    @Override
    public final Object refreshWidgets(Context context, Continuation continuation) {
        Object result = WidgetUpdater.INSTANCE.updateAll(context, new LeCapPlacesWidget(), continuation);
        // A suspension marker passes through unchanged, and any completed result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
