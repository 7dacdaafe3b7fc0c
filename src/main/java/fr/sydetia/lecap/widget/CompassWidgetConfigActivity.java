/*
 * Supplies the configuration screen for the compass widget of kind "lecap_compass". The screen
 * offers two toggleable options with sample text, variant choices built from ItemCatalog followed
 * by an "app" entry, a default title, and the compass widget's default accent. Every label is
 * resolved through ResourceHelper once, in the constructor. refreshWidgets asks WidgetUpdater to
 * update all compass widgets and passes the coroutine suspension marker through.
 */
package fr.sydetia.lecap.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fr.sydetia.lecap.R;

import unnamed.Choice;
import unnamed.CollectionOps;
import unnamed.ComposeUtils;
import unnamed.ItemCatalog;
import unnamed.LabeledItem;
import unnamed.ResourceHelper;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.Continuation;
import unnamed.WidgetConfigActivity;
import unnamed.WidgetOption;
import unnamed.WidgetUpdater;

public final class CompassWidgetConfigActivity extends WidgetConfigActivity {

    public final String kind;
    public final int defaultAccent;
    public final List options;
    public final ArrayList variantChoices;
    public final String defaultTitle;

    public CompassWidgetConfigActivity() {
        kind = "lecap_compass";
        LeCapCompassWidget.Companion.getClass();
        defaultAccent = LeCapCompassWidget.defaultAccent;
        // Each WidgetOption carries a key, a label and sample text: dial shows the heading preview
        // string, and age shows the "just now" freshness string.
        options = ComposeUtils.listOfArray(new WidgetOption[]{new WidgetOption("dial", ResourceHelper.getString(new Object[0], R.string.widget_option_dial), ResourceHelper.getString(new Object[0], R.string.widget_preview_heading)), new WidgetOption("age", ResourceHelper.getString(new Object[0], R.string.widget_option_age), ResourceHelper.getString(new Object[0], R.string.freshness_just_now))});
        List appChoice = ComposeUtils.singletonListOf(new Choice("app", ResourceHelper.getString(new Object[0], R.string.widget_app_default)));
        Iterable<LabeledItem> items = ItemCatalog.items();
        // The initial capacity is the catalog's size when it is a collection, otherwise 10.
        ArrayList mapped = new ArrayList(ComposeUtils.collectionSizeOrDefault(items, 10));
        int index = 0;
        for (LabeledItem item : items) {
            int next = index + 1;
            // index turns negative only after more than Integer.MAX_VALUE items, which is reported
            // as an index overflow.
            if (index < 0) {
                ComposeUtils.throwIndexOverflow();
                throw null;
            }
            // Entries are keyed by their position in the catalog
            mapped.add(new Choice(String.valueOf(index), item.getLabel()));
            index = next;
        }
        // The "app" choice comes after all catalog entries, so a three-item catalog yields the
        // keys "0", "1", "2" and "app".
        variantChoices = CollectionOps.plus(mapped, appChoice);
        // The default title reuses the dial option's label.
        defaultTitle = ResourceHelper.getString(new Object[0], R.string.widget_option_dial);
    }

    @Override
    public final String getKind() { return kind; }

    @Override
    public final List getOptions() {
        return options;
    }

    @Override
    public final List getVariantChoices() {
        return variantChoices;
    }

    @Override
    public final String getDefaultTitle() { return defaultTitle; }

    @Override
    public final int getDefaultAccent() {
        return defaultAccent;
    }

    @Override
    public final Object refreshWidgets(Context context, Continuation continuation) {
        Object result = WidgetUpdater.INSTANCE.updateAll(context, new LeCapCompassWidget(), continuation);
        // A suspension marker is returned unchanged so the caller can resume later, and any
        // completed result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
