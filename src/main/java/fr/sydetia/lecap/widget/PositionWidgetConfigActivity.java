/*
 * Supplies the configuration screen for the position widget of kind "lecap_position". It offers
 * four toggleable options with sample text and one variant choice per CoordinateFormat constant
 * followed by an "app" entry. It also provides the position default title and the position
 * widget's default accent. refreshWidgets asks WidgetUpdater to update all position widgets and
 * passes the coroutine suspension marker through.
 */
package fr.sydetia.lecap.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fr.sydetia.lecap.R;

import unnamed.Choice;
import unnamed.CollectionOps;
import unnamed.ComposeUtils;
import unnamed.CoordinateFormat;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.enums.EnumEntries;
import unnamed.ResourceHelper;
import kotlin.coroutines.Continuation;
import unnamed.WidgetConfigActivity;
import unnamed.WidgetOption;
import unnamed.WidgetUpdater;

public final class PositionWidgetConfigActivity extends WidgetConfigActivity {

    public final String kind;
    public final int defaultAccent;
    public final List options;
    public final ArrayList variantChoices;
    public final String defaultTitle;

    public PositionWidgetConfigActivity() {
        kind = "lecap_position";
        LeCapPositionWidget.Companion.getClass();
        defaultAccent = LeCapPositionWidget.defaultAccent;
        // The options are altitude, accuracy, age and copy, in that order. Altitude and accuracy
        // use literal samples, while age and copy use resource strings.
        options = ComposeUtils.listOfArray(new WidgetOption[]{new WidgetOption("altitude", ResourceHelper.getString(new Object[0], R.string.widget_option_altitude), "312 m"), new WidgetOption("accuracy", ResourceHelper.getString(new Object[0], R.string.widget_option_accuracy), "±8 m"), new WidgetOption("age", ResourceHelper.getString(new Object[0], R.string.widget_option_age), ResourceHelper.getString(new Object[0], R.string.freshness_just_now)), new WidgetOption("copy", ResourceHelper.getString(new Object[0], R.string.action_copy), ResourceHelper.getString(new Object[0], R.string.widget_action_copy))});
        List appChoice = ComposeUtils.singletonListOf(new Choice("app", ResourceHelper.getString(new Object[0], R.string.widget_app_default)));
        EnumEntries<CoordinateFormat> entries = CoordinateFormat.getEntries();
        // The initial capacity is the number of entries when they form a collection, otherwise 10.
        ArrayList mapped = new ArrayList(ComposeUtils.collectionSizeOrDefault(entries, 10));
        // Choices follow the enum's declaration order, each labeled by the constant's label().
        for (CoordinateFormat mode : entries) {
            // Each variant key is the enum constant name, so renaming a CoordinateFormat constant
            // changes the stored key.
            mapped.add(new Choice(mode.name(), mode.label()));
        }
        // The "app" choice always comes last, after one entry per coordinate format.
        variantChoices = CollectionOps.plus(mapped, appChoice);
        // Unlike the compass screen, the default title has its own resource rather than reusing an
        // option label.
        defaultTitle = ResourceHelper.getString(new Object[0], R.string.widget_default_title_position);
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
        Object result = WidgetUpdater.INSTANCE.updateAll(context, new LeCapPositionWidget(), continuation);
        // A suspension marker passes through unchanged, and any completed result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
