// Small helpers the widget Java files name.
package unnamed

import android.content.Context
import fr.sydetia.lecap.widget.CopyCoordsCallback

/** Kotlin's Collection.plus, as the ArrayList the config screens keep. */
object CollectionOps {
    @JvmStatic fun plus(first: Collection<*>, second: Iterable<*>): ArrayList<Any?> = ArrayList<Any?>(first).apply { addAll(second) }
}

/** Shows the "coordinates copied" toast (posted to the main looper by CopyCoordsCallback). */
class ContextRunnable(private val context: Context, @Suppress("UNUSED_PARAMETER") id: Int) : Runnable {
    override fun run() = CopyCoordsCallback.notifyCopied(context)
}

/** InfoRefreshCallback's companion object. */
class RefreshCallbackCompanion
