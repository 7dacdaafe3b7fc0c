package fr.sydetia.lecap.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** The launcher's side of the widgets: binds them, asks their receiver to draw, composes one size, reads and taps. */
abstract class WidgetHostTest {
    protected val context: Application = ApplicationProvider.getApplicationContext()
    protected val awm: AppWidgetManager = AppWidgetManager.getInstance(context)
    protected val fix = context.getSharedPreferences("lecap_widget_fix", Context.MODE_PRIVATE)
    protected val styles = context.getSharedPreferences("widgetkit_styles", Context.MODE_PRIVATE)

    @Before
    fun startHost() {
        // Glance runs its sessions in WorkManager
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(awm).setAllowedToBindAppWidgets(true)
    }

    @After
    fun stopHost() {
        WorkManager.getInstance(context).cancelAllWork().result.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun bind(receiver: Class<*>, vararg ids: Int) {
        val provider = ComponentName(context, receiver)
        shadowOf(awm).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        for (id in ids) awm.bindAppWidgetIdIfAllowed(id, provider)
    }

    /** Sends [action] for widget [id] to [receiver] alone (Robolectric would also hand it to every receiver whose filter takes the action). */
    protected fun broadcast(receiver: Class<*>, action: String, id: Int) {
        shadowOf(context).registeredReceivers.filter { it.broadcastReceiver.javaClass != receiver && it.intentFilter.hasAction(action) }
            .forEach { context.unregisterReceiver(it.broadcastReceiver) }
        context.sendBroadcast(Intent(action).setComponent(ComponentName(context, receiver))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        idle()
    }

    /** Runs the main looper until [done] (Glance works on background threads too), at most about 10 s. */
    protected fun <T> await(get: () -> T, done: (T) -> Boolean = { it != null }): T {
        repeat(100) {
            idle()
            get().let { if (done(it)) return it }
            Thread.sleep(20)
        }
        return get()
    }

    /** What the launcher shows for widget [id] once it shows [text]. */
    protected fun awaitView(id: Int, text: String): View =
        await({ shadowOf(awm).getViewFor(id) }) { it != null && text in texts(it) }

    protected fun compose(widget: GlanceAppWidget, size: DpSize, id: Int? = null): View = runBlocking {
        val rv = if (id == null) widget.compose(context, size = size)
        else widget.compose(context, GlanceAppWidgetManager(context).getGlanceIdBy(id), size = size)
        FrameLayout(context).also { it.addView(rv.apply(context, it)) }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    protected fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun <T : View> views(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList())

    /** Taps the clickable view nearest around [text], as the user's finger would. */
    protected fun tap(root: View, text: String) {
        var v: View? = views(root, TextView::class.java).first { it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }
}
