/*
 * Drives the three configuration activities as a launcher would. Each is launched for result with
 * a widget id, and the choices are made on its Compose screen. Saving stores a WidgetStyle under
 * the widget's key in the styles preferences, redraws the widget and closes with RESULT_OK. The
 * empty compose rule attaches to whichever activity ActivityScenario starts.
 */
package fr.sydetia.lecap.widget

import android.app.Activity
import android.app.Instrumentation
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.WidgetStyle
import unnamed.accentPresets
import unnamed.parseWidgetStyle

@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest : WidgetHostTest() {
    @get:Rule val screen = createEmptyComposeRule()

    private inline fun <reified A : Activity> configure(id: Int) = ActivityScenario.launchActivityForResult<A>(
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, A::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))

    /** Taps the save button and waits until the screen has closed (after redrawing the widgets). */
    private fun save(config: ActivityScenario<*>): Instrumentation.ActivityResult {
        screen.onNodeWithText("Enregistrer").performScrollTo().performClick()
        // The activity finishes itself after saving, and its result is read only once it is
        // destroyed.
        await({ config.state }) { it == Lifecycle.State.DESTROYED }
        return config.result.also { config.close() }
    }

    /**
     * Parses the saved JSON back so it can be compared with a WidgetStyle.
     */
    private fun saved(key: String) = parseWidgetStyle(styles.getString(key, null))

    @Test
    fun savedChoicesRedrawTheWidget() {
        fix.edit().putFloat("head", 100f).putLong("head_t", System.currentTimeMillis()).commit()
        bind(CompassWidgetReceiver::class.java, 7)
        broadcast(CompassWidgetReceiver::class.java, AppWidgetManager.ACTION_APPWIDGET_UPDATE, 7)
        // Waits for the first draw, so the later redraw can be told apart by its missing age text.
        awaitView(7, "à l'instant")

        val config = configure<CompassWidgetConfigActivity>(7)
        screen.onNodeWithText("245° SO", substring = true).assertIsDisplayed()
        // Choosing Nuit stores dial variant 2. Tapping the age element turns it off, which leaves
        // only the dial element.
        screen.onNodeWithText("Nuit").performClick()
        screen.onNodeWithText("Âge de la mesure").performClick()
        // the accent swatches are the clickable nodes without text
        screen.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))[4].performClick()
        val result = save(config)

        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(7, result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertEquals(WidgetStyle("2", setOf("dial"), accentPresets[4].color), saved("lecap_compass:7"))
        // After saving, the widget is redrawn without the age.
        assertEquals(listOf("Cap", "100° E"), texts(await({ shadowOf(awm).getViewFor(7) }) { "à l'instant" !in texts(it) }))
    }

    @Test
    fun savedStyleIsShownAgainAndPlacesHaveNoVariant() {
        val style = WidgetStyle("UTM", setOf("altitude"), accentPresets[0].color)
        styles.edit().putString("lecap_position:3", style.toJson()).commit()
        bind(PositionWidgetReceiver::class.java, 3)
        bind(PlacesWidgetReceiver::class.java, 4)
        val position = configure<PositionWidgetConfigActivity>(3)
        // The saved style is shown again: UTM is selected and Précision is off, since only
        // altitude was saved.
        screen.onNodeWithText("UTM").assertIsSelected()
        screen.onNodeWithText("Précision").assertIsOff()
        save(position)
        // Saving with nothing changed writes back an equal style.
        assertEquals(style, saved("lecap_position:3"))

        val places = configure<PlacesWidgetConfigActivity>(4)
        // Turning off the only element shown leaves an empty set. Places have no variant, so it
        // stays null, and the accent is the widget's default.
        screen.onNodeWithText("Distance et direction").performClick()
        save(places)
        assertEquals(WidgetStyle(null, emptySet(), LeCapPlacesWidget.defaultAccent), saved("lecap_places:4"))
    }
}
