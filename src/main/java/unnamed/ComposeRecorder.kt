package unnamed

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas

/** Compose's ComposerImpl (a [Composer]), with its restart group as startGroup/endGroup. */
interface ComposeRecorder {
    fun startGroup(key: Int)
    fun changed(value: Any?): Boolean
    fun shouldExecute(parametersChanged: Int, flag: Boolean): Boolean
    fun rememberedValue(): Any?
    fun updateRememberedValue(value: Any?)
    fun skipToGroupEnd()
    fun endGroup(): RestartScope?
}

/** Compose's restart scope: [updateScope] recomposes the group. */
class RestartScope {
    @JvmField var updateScope: ((Composer, Int) -> Unit)? = null
}

/** A drawBehind block. */
interface DrawCallback : (DrawScope) -> Unit

/** Draws [drawable] on the canvas. */
class DrawableDrawCallback(val drawable: Drawable, val variant: Int) : DrawCallback {
    override fun invoke(scope: DrawScope) = drawable.draw(scope.drawContext.canvas.nativeCanvas)
}

/** Restarts CoordinateHelper.drawableImage with the same drawable and flags. */
class RecomposeCallback(val helper: CoordinateHelper, val changedFlags: Int, val variant: Int, val drawable: Drawable) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = helper.drawableImage(drawable, composer, changedFlags or 1)
}
