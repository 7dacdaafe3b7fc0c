// Widget kit: the configuration screen of one widget. It offers the kind's elements (with a
// preview), its variants and the accent presets, then saves the style as "<kind>:<appWidgetId>"
// in prefs "widgetkit_styles", answers RESULT_OK and redraws the widgets.
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import fr.sydetia.lecap.R
import kotlinx.coroutines.launch

/** An element a widget can show or hide, with a sample of what it shows. */
data class WidgetOption(val key: String, val label: String, val preview: String)

/** A variant of a widget; key "app" follows the app's setting. */
data class Choice(val key: String, val label: String)

/**
 * Each placed widget gets one prefs entry keyed by kind and appWidgetId. Subclasses supply the
 * kind, the options, the optional variants and the default accent.
 */
abstract class WidgetConfigActivity : ComponentActivity() {
    abstract val kind: String
    abstract val options: List<WidgetOption>
    /**
     * Empty by default, which hides the radio list and makes save store the variant as null.
     */
    open val variantChoices: List<Choice> get() = emptyList()
    open val defaultTitle: String get() = ""
    abstract val defaultAccent: Int

    /** Redraws this kind's widgets with their saved styles. */
    abstract suspend fun refreshWidgets(context: Context)

    /**
     * Lazy because the intent is not available while the activity is being constructed. A launch
     * without the extra yields INVALID_APPWIDGET_ID, and the style is then keyed under that id.
     */
    private val appWidgetId by lazy {
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }
    /**
     * Looked up on each access rather than held, and MODE_PRIVATE limits the file to this app.
     */
    private val styles get() = getSharedPreferences("widgetkit_styles", MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaving without saving cancels the placement.
        setResult(RESULT_CANCELED, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        // When parseWidgetStyle returns null, an empty WidgetStyle is used. Screen treats each
        // null field as all options, variant "app" or defaultAccent.
        val saved = parseWidgetStyle(styles.getString("$kind:$appWidgetId", null)) ?: WidgetStyle()
        setContent { MaterialTheme { Surface { Screen(saved) } } }
    }

    @Composable
    private fun Screen(saved: WidgetStyle) {
        // remember keeps these only across recompositions. A recreated activity starts again from
        // saved, so unsaved edits are lost.
        var elements by remember { mutableStateOf(saved.elements ?: options.map { it.key }.toSet()) }
        var variant by remember { mutableStateOf(saved.variant ?: "app") }
        // The int state holds the color without boxing it.
        var accent by remember { mutableIntStateOf(saved.accent ?: defaultAccent) }
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(defaultTitle, style = MaterialTheme.typography.titleLarge)
            for (option in options) {
                val on = option.key in elements
                // The whole row toggles, and the Checkbox gets a null callback so each click is
                // handled only once, here. The set is replaced rather than mutated, and this
                // reassignment is what triggers recomposition.
                Row(Modifier.toggleable(on) { elements = if (it) elements + option.key else elements - option.key }, verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(on, null)
                    Column {
                        Text(option.label)
                        Text(option.preview, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            for (choice in variantChoices) {
                // As with the checkboxes, the row handles selection and the RadioButton below only
                // shows it.
                Row(Modifier.selectable(variant == choice.key) { variant = choice.key }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(variant == choice.key, null)
                    Text(choice.label)
                }
            }
            Row(Modifier.padding(vertical = 12.dp)) {
                for (preset in accentPresets) {
                    // The chosen preset is marked by a 3dp onSurface ring, found by comparing
                    // preset.color with the accent value.
                    Box(
                        Modifier.padding(4.dp).size(36.dp).clip(CircleShape).background(Color(preset.color))
                            .border(if (preset.color == accent) 3.dp else 0.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
                            .clickable { accent = preset.color }
                    )
                }
            }
            // A field with nothing to choose is saved as null instead of its in-memory default.
            // For example, a kind with no variantChoices stores a null variant, not "app".
            Button({ save(WidgetStyle(variant.takeIf { variantChoices.isNotEmpty() }, elements.takeIf { options.isNotEmpty() }, accent)) }) {
                Text(localizedString(R.string.widget_save))
            }
        }
    }

    private fun save(style: WidgetStyle) {
        // apply writes in the background. The key matches the one onCreate reads, so reopening the
        // screen restores this style.
        styles.edit().putString("$kind:$appWidgetId", style.toJson()).apply()
        // Replaces the cancel result set in onCreate, so the host keeps the placed widget.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        // finish runs only after refreshWidgets returns, so the widgets are redrawn before the
        // screen closes. lifecycleScope cancels the refresh if the activity is destroyed first.
        lifecycleScope.launch {
            refreshWidgets(applicationContext)
            finish()
        }
    }
}
